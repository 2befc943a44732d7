package com.samsung.android.samsungpay.gear.china.model.error;

/**
 * Transit app result codes paired with fixed English text rather than string resources, so this
 * enum does not implement IError. Codes are grouped by range: 100xx general, 101xx CPLC query,
 * 102xx card info, 103xx service and deletion, 107xx delete.
 */
public enum ETransitAppError {

    /**
     * 0: no error
     */
    SUCCESS(0, "success"),

    /**
     * 10001: invalid parameter
     */
    ERROR_INVALID_PARAMETER(10001, "invalid parameter"),

    /**
     * 10002: no network
     */
    ERROR_NO_NETWORK(10002, "no network"),

    /**
     * 10003: NFC not enable
     */
    ERROR_NFC_NOT_ENABLE(10003, "NFC not enable"),

    /**
     * 10004: caller not authorized
     */
    ERROR_CALLER_NOT_AUTHORIZED(10004, "caller not authorized"),

    /**
     * 10005: wallet not enable phone permission
     */
    ERROR_WALLET_NOT_ENABLE_PHONE_PERMISSION(10005, "wallet not enable phone permission"),

    /**
     * 10006: account not login
     */
    ERROR_ACCOUNT_NOT_LOGIN(10006, "account not login"),

    /**
     * 10007: not support eSE
     */
    ERROR_NOT_SUPPORT_ESE(10007, "not support eSE"),

    /**
     * 10008: permission deny
     */
    ERROR_PERMISSION_DENY(10008, "permission deny"),

    /**
     * 10009: issuerId not support
     */
    ERROR_ISSUER_ID_NOT_SUPPORT(10009, "issuerId not support"),

    /**
     * 10010: wallet is not default payment service
     */
    ERROR_WALLET_IS_NOT_DEFAULT_PAYMENT_SERVICE(10010, "wallet is not default payment service"),

    /**
     * 10051: wallet setup not completed
     */
    ERROR_WALLET_SETUP_NOT_COMPLETED(10051, "wallet setup not completed"),

    /**
     * 10081: aidl timeout
     */
    ERROR_AIDL_TIME_OUT(10081, "aidl timeout"),

    /**
     * 10082: network connection error
     */
    ERROR_NETWORK_CONNECTION_ERROR(10082, "network connection error"),

    /**
     * 10083: service not available
     */
    ERROR_SERVICE_NOT_AVAILABLE(10083, "service not available"),

    /**
     * 10084: watch not connected
     */
    ERROR_WATCH_NOT_CONNECTED(10084, "watch not connected"),

    /**
     * 10099: unknown error
     */
    ERROR_UNKNOWN(10099, "unknown error"),

    /**
     * 10101: can not query watch CPLC.
     */
    ERROR_QUERY_CPLC_FAIL(10101, "query cplc fail"),

    /**
     * 10201: card not issue
     */
    ERROR_CARD_NOT_ISSUE(10201, "card not issue"),

    /**
     * 10202: card not available
     */
    ERROR_CARD_NOT_AVAILABLE(10202, "card not available"),

    /**
     * 10203: dataType that requested by user is not matched
     */
    ERROR_DATATYPE_NOT_MATCH(10203, "dataType not match"),

    /**
     * 10204: account not match
     */
    ERROR_GET_CARD_INFO_ACCOUNT_NOT_MATCH(10204, "account not match"),

    /**
     * 10299: get card info fail
     */
    ERROR_GET_CARD_INFO_FAIL(10299, "get card info fail"),

    /**
     * 10301: issue card service not available
     */
    ERROR_ISSUE_CARD_SERVICE_NOT_AVAILABLE(10301, "issue card service not available"),

    /**
     * 10302: recharge service not available
     */
    ERROR_RECHARGE_SERVICE_NOT_AVAILABLE(10302, "recharge service not available"),

    /**
     * 10303: delete card service not available
     */
    ERROR_DELETE_CARD_SERVICE_NOT_AVAILABLE(10303, "delete card service not available"),

    /**
     * 10304: inbound not allow delete card
     */
    ERROR_INBOUND_NOT_ALLOW_DELETE_CARD(10304, "inbound not allow delete card"),

    /**
     * 10305: get inbound status fail, not allow delete card
     */
    ERROR_GET_INBOUND_STATUS_FAIL_NOT_ALLOW_DELETE_CARD(10305, "get inbound status fail, not allow delete card"),

    /**
     * 10701: delete fail
     */
    ERROR_DELETE_FAIL(10701, "delete fail"),

    /**
     * 10702: account not match when delete card
     */
    ERROR_DELETE_ACCOUNT_NOT_MATCH(10702, "account not match");

    /**
     * Codes must stay unique, because getEnum returns the first constant in declaration order
     * whose code matches.
     */
    private final int code;
    private final String message;

    ETransitAppError(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * An unmatched code yields ERROR_UNKNOWN (10099) and never null, so a code such as 12345 looks
     * the same to callers as a real 10099. A result of 0 maps to SUCCESS.
     */
    public static ETransitAppError getEnum(final int resultCode) {
        for(final ETransitAppError error : ETransitAppError.values()) {
            if(error.getResultCode() == resultCode) {
                return error;
            }
        }

        return ERROR_UNKNOWN;
    }

    public int getResultCode() {
        return this.code;
    }

    /**
     * Plain English text, not a localized resource, so it is not meant to be shown to users as is.
     */
    public String getResultMessage() {
        return this.message;
    }
}
