/*
 * Translates server error code strings into pairs of Android string resource IDs, where the first
 * ID is usually named as a header and the second as the message text. Callers get the shared
 * object from getInstance, whose first call runs the constructor, which fills a static HashMap
 * through initErrorCode. searchErrorMessageResource then reads that map by exact key. The map is
 * static, so every instance reads and writes the same table, including any instance built directly
 * with the public constructor. Unknown codes yield null, so the caller decides what to show when
 * no mapping exists.
 */
package com.samsung.android.samsungpay.gear.common.network.internal;

import com.samsung.android.samsungpay.gear.R;

import java.util.HashMap;

/**
 * Holds no per-instance state, since all data lives in the static map below. Each new instance
 * repopulates that map: every put replaces the existing entry under the same key with a freshly
 * built object holding the same IDs. The map's keys and IDs therefore stay the same after repeated
 * construction.
 */
public class NetworkErrorCodeManager {

    /**
     * Static table from error code to its resource-ID pair, created at class load and filled only
     * by initErrorCode. Keys are matched by String.equals, so case and surrounding whitespace
     * count: "CMN1N1101" finds an entry, while "cmn1n1101" and "CMN1N1101 " do not. The final
     * modifier fixes the reference, not the contents, which grow through put calls.
     */
    private static final HashMap<String, NetworkErrorMessageVO> mErrorCodeMap = new HashMap<>();
    /**
     * Cached instance handed out by getInstance. It is null until the first call, and that call's
     * object is returned from then on. Building an object with the public constructor does not set
     * this field.
     */
    private static NetworkErrorCodeManager mInstance = null;

    /**
     * Fills the shared table as a side effect of construction. Because the table is static, this
     * matters even for callers who never use getInstance: after any one construction, every
     * instance sees the full set of codes.
     */
    public NetworkErrorCodeManager() {
        initErrorCode();
    }

    /**
     * Creates the instance lazily on first use, so this is when the table is filled if no other
     * constructor call has happened yet. Later calls skip construction and return the stored
     * object, so initErrorCode runs once through this path.
     */
    public static NetworkErrorCodeManager getInstance() {
        if (mInstance == null) {
            // The constructor runs initErrorCode before the object is assigned here, so any caller
            // that receives this instance already sees a filled table.
            mInstance = new NetworkErrorCodeManager();
        }
        return mInstance;
    }

    /**
     * Returns the resource-ID pair registered for the exact code given, or null when the code has
     * no entry. For example, "TKA1N2007" yields the pair built from MSS_ITEM_EXPIRED_HEADER and
     * MSS_THIS_ITEM_HAS_EXPIRED. A code not listed in initErrorCode, or a null key, yields null
     * because HashMap.get returns null for absent keys. The result is the object stored in the
     * map, not one built per call.
     */
    public NetworkErrorMessageVO searchErrorMessageResource(String _key) {
        // An empty table also gives null here, the same result as an unknown key, so callers
        // cannot tell the two cases apart from the return value.
        if ((mErrorCodeMap != null) && !mErrorCodeMap.isEmpty()) {
            return mErrorCodeMap.get(_key);
        }
        return null;
    }

    /**
     * Registers each known code with its header and message resource IDs. The order of the puts
     * does not affect lookups, since only the key matters; if the same key were put twice, the
     * later value would replace the earlier one. Each put allocates a new value object, even where
     * many codes share an identical pair. Adding a code means adding one put here, and removing a
     * line makes that code fall through to the null result of searchErrorMessageResource.
     */
    private void initErrorCode() {
        // Codes beginning with CMN come first. This entry and the codes with other prefixes and
        // the same trailing digits (CIF1N1101, PMT1N1101) map to the same missing-information
        // pair. Each has its own line, so changing the resources on one line does not change the
        // others.
        mErrorCodeMap.put("CMN1N1101", new NetworkErrorMessageVO(R.string.MSS_REQUIRED_INFORMATION_MISSING_HEADER, R.string.MSS_THE_REQUIRED_INFORMATION_IS_MISSING));
        // The adjacent codes 1102 and 1103 share the invalid-information pair, and the same
        // pattern repeats in the CIF and PMT groups below.
        mErrorCodeMap.put("CMN1N1102", new NetworkErrorMessageVO(R.string.MSS_INVALID_INFORMATION, R.string.MSS_THE_INFORMATION_ENTERED_IS_INVALID));
        mErrorCodeMap.put("CMN1N1103", new NetworkErrorMessageVO(R.string.MSS_INVALID_INFORMATION, R.string.MSS_THE_INFORMATION_ENTERED_IS_INVALID));
        mErrorCodeMap.put("CMN1N1104", new NetworkErrorMessageVO(R.string.MSS_INCORRECT_USER_ID, R.string.MSS_NO_MATCHING_USER_ID_HAS_BEEN_FOUND));
        // The only code mapped to MSS_GDPR_TITLE and MSS_GDPR_BODY, so removing this line leaves
        // those resources unreachable through this table.
        mErrorCodeMap.put("CMN1N4004", new NetworkErrorMessageVO(R.string.MSS_GDPR_TITLE, R.string.MSS_GDPR_BODY));
        // Keys are not kept in numeric order here: a CMN4 code sits between CMN1 and CMN2 codes.
        // This has no effect on lookups, because the map is hashed.
        mErrorCodeMap.put("CMN4N2000", new NetworkErrorMessageVO(R.string.MSS_SIGN_IN_ERROR, R.string.MSS_THE_CONNECTION_TO_YOUR_SAMSUNG_ACCOUNT_HAS_TIMED_OUT_TRY_AGAIN));
        mErrorCodeMap.put("CMN4N2001", new NetworkErrorMessageVO(R.string.MSS_SIGN_IN_ERROR, R.string.MSS_A_SAMSUNG_ACCOUNT_CONNECTION_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CMN2N2005", new NetworkErrorMessageVO(R.string.MSS_ACCOUNT_CLOSED_HEADER, R.string.MSS_THIS_ACCOUNT_HAS_BEEN_CLOSED));
        mErrorCodeMap.put("CMN2N2006", new NetworkErrorMessageVO(R.string.MSS_DEVICE_NOT_SUPPORTED_HEADER, R.string.MSS_THIS_DEVICE_IS_NOT_SUPPORTED));
        mErrorCodeMap.put("CMN2N2007", new NetworkErrorMessageVO(R.string.MSS_COUNTRY_NOT_SUPPORTED_HEADER, R.string.MSS_THIS_COUNTRY_IS_NOT_SUPPORTED_CHECK_THE_COUNTRY_AND_TRY_AGAIN));
        mErrorCodeMap.put("CMN2N2010", new NetworkErrorMessageVO(R.string.MSS_DEVICE_ALREADY_REGISTERED_HEADER, R.string.MSS_THIS_DEVICE_IS_ALREADY_REGISTERED_TO_ANOTHER_USER_ID));
        mErrorCodeMap.put("CMN2N2011", new NetworkErrorMessageVO(R.string.MSS_NO_DEVICE_REGISTERED_HEADER, R.string.MSS_NO_REGISTERED_DEVICE_HAS_BEEN_FOUND));
        mErrorCodeMap.put("CMN2N2014", new NetworkErrorMessageVO(R.string.MSS_SIGN_IN_ERROR, R.string.MSS_A_SIGN_IN_ERROR_HAS_OCCURRED));
        // From here on, most codes reuse the generic system-error pair. To give one code a
        // specific message, change only the second resource ID on that code's line.
        mErrorCodeMap.put("CMN4N2017", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CMN2N2018", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CMN2N2113", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CMN2N2114", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // Keeps the generic system-error header but pairs it with MSS_DEVICE_CHANGE as the
        // message, which shows that header and body are chosen independently for each entry.
        mErrorCodeMap.put("CMN2N3001", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_DEVICE_CHANGE));
        mErrorCodeMap.put("CMN5N9001", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CMN5N9002", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CMN5N9004", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // Shares its pair with CMN4N2001 and PMT3N2001: the sign-in error header with the account
        // connection message.
        mErrorCodeMap.put("CMN5N9005", new NetworkErrorMessageVO(R.string.MSS_SIGN_IN_ERROR, R.string.MSS_A_SAMSUNG_ACCOUNT_CONNECTION_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CMN5N9007", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // Codes beginning with CIF start here.
        mErrorCodeMap.put("CIF2N1000", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CIF1N1001", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // The automatic sign-out pair is registered under three codes: CIF1N1002, CIF2N1995 and
        // CIF2N1997.
        mErrorCodeMap.put("CIF1N1002", new NetworkErrorMessageVO(R.string.MSS_AUTOMATICALLY_SIGNED_OUT_HEADER, R.string.MSS_YOU_HAVE_BEEN_AUTOMATICALLY_SIGNED_OUT_OF_SAMSUNG_WALLET_THERE_HAD_BEEN_NO_ACTIVITY_FOR_1_HOUR_SIGN_IN_AGAIN));
        mErrorCodeMap.put("CIF1N1101", new NetworkErrorMessageVO(R.string.MSS_REQUIRED_INFORMATION_MISSING_HEADER, R.string.MSS_THE_REQUIRED_INFORMATION_IS_MISSING));
        mErrorCodeMap.put("CIF1N1102", new NetworkErrorMessageVO(R.string.MSS_INVALID_INFORMATION, R.string.MSS_THE_INFORMATION_ENTERED_IS_INVALID));
        mErrorCodeMap.put("CIF1N1103", new NetworkErrorMessageVO(R.string.MSS_INVALID_INFORMATION, R.string.MSS_THE_INFORMATION_ENTERED_IS_INVALID));
        mErrorCodeMap.put("CIF1N1104", new NetworkErrorMessageVO(R.string.MSS_INCORRECT_USER_ID, R.string.MSS_NO_MATCHING_USER_ID_HAS_BEEN_FOUND));
        mErrorCodeMap.put("CIF4N1201", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CIF2N1995", new NetworkErrorMessageVO(R.string.MSS_AUTOMATICALLY_SIGNED_OUT_HEADER, R.string.MSS_YOU_HAVE_BEEN_AUTOMATICALLY_SIGNED_OUT_OF_SAMSUNG_WALLET_THERE_HAD_BEEN_NO_ACTIVITY_FOR_1_HOUR_SIGN_IN_AGAIN));
        // The verification-failed header with the application verification message appears under
        // CIF2N1996, CIF3N9005 and CIF2N9006.
        mErrorCodeMap.put("CIF2N1996", new NetworkErrorMessageVO(R.string.MSS_VERIFICATION_FAILED_HEADER, R.string.MSS_AN_APPLICATION_VERIFICATION_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CIF2N1997", new NetworkErrorMessageVO(R.string.MSS_AUTOMATICALLY_SIGNED_OUT_HEADER, R.string.MSS_YOU_HAVE_BEEN_AUTOMATICALLY_SIGNED_OUT_OF_SAMSUNG_WALLET_THERE_HAD_BEEN_NO_ACTIVITY_FOR_1_HOUR_SIGN_IN_AGAIN));
        // The only entry using the access-denied header.
        mErrorCodeMap.put("CIF2N1998", new NetworkErrorMessageVO(R.string.MSS_ACCESS_HAS_BEEN_DENIED_HEADER, R.string.MSS_SAMSUNG_WALLET_CANNOT_BE_ACCESSED_BY_THIS_DEVICE_A_SECURITY_VIOLATION_HAS_BEEN_ATTEMPTED));
        mErrorCodeMap.put("CIF2N1999", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CIF2N9000", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CIF3N9005", new NetworkErrorMessageVO(R.string.MSS_VERIFICATION_FAILED_HEADER, R.string.MSS_AN_APPLICATION_VERIFICATION_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CIF5N9001", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CIF5N9002", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // The transaction-error pair with the order-not-confirmed message is shared by CIF5N9003,
        // PMT1N6001 and PMT4N9003.
        mErrorCodeMap.put("CIF5N9003", new NetworkErrorMessageVO(R.string.MSS_TRANSACTION_ERROR_HEADER, R.string.MSS_THIS_ORDER_WAS_NOT_CONFIRMED_TRY_AGAIN));
        mErrorCodeMap.put("CIF4N9004", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CIF2N9006", new NetworkErrorMessageVO(R.string.MSS_VERIFICATION_FAILED_HEADER, R.string.MSS_AN_APPLICATION_VERIFICATION_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CIF2N9007", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // Both security-error entries use the same header with different messages, so only the
        // full code selects the right body.
        mErrorCodeMap.put("CIF2N9104", new NetworkErrorMessageVO(R.string.MSS_SECURITY_ERROR_OCCURRED_HEADER, R.string.MSS_SAMSUNG_WALLET_CANNOT_BE_ACCESSED_BY_ROOTED_DEVICES_FOR_SECURITY_REASONS_MSG));
        mErrorCodeMap.put("CIF2N9102", new NetworkErrorMessageVO(R.string.MSS_SECURITY_ERROR_OCCURRED_HEADER, R.string.MSS_THIS_APPLICATION_IS_NOT_AUTHORISED_DOWNLOAD_AND_INSTALL_THE_OFFICIAL_VERSION));
        // Codes beginning with PMT start here. PMT1N0001 is the only entry for the no-results
        // pair.
        mErrorCodeMap.put("PMT1N0001", new NetworkErrorMessageVO(R.string.MSS_NO_RESULTS_HEADER, R.string.MSS_NO_RESULTS_HAVE_BEEN_FOUND));
        mErrorCodeMap.put("PMT1N1000", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT1N1001", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT1N1002", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT1N1101", new NetworkErrorMessageVO(R.string.MSS_REQUIRED_INFORMATION_MISSING_HEADER, R.string.MSS_THE_REQUIRED_INFORMATION_IS_MISSING));
        mErrorCodeMap.put("PMT1N1102", new NetworkErrorMessageVO(R.string.MSS_INVALID_INFORMATION, R.string.MSS_THE_INFORMATION_ENTERED_IS_INVALID));
        mErrorCodeMap.put("PMT1N1103", new NetworkErrorMessageVO(R.string.MSS_INVALID_INFORMATION, R.string.MSS_THE_INFORMATION_ENTERED_IS_INVALID));
        mErrorCodeMap.put("PMT1N1104", new NetworkErrorMessageVO(R.string.MSS_INCORRECT_USER_ID, R.string.MSS_NO_MATCHING_USER_ID_HAS_BEEN_FOUND));
        mErrorCodeMap.put("PMT1N2000", new NetworkErrorMessageVO(R.string.MSS_CUSTOMER_SUPPORT_SYSTEM_ERROR_HEADER, R.string.MSS_A_CUSTOMER_SUPPORT_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT1N2010", new NetworkErrorMessageVO(R.string.MSS_DEVICE_ALREADY_REGISTERED_HEADER, R.string.MSS_THIS_DEVICE_IS_ALREADY_REGISTERED_TO_ANOTHER_USER_ID));
        // Payment-method entries use two headers. MSS_INVALID_PAYMENT_METHOD covers PMT1N2101 and
        // PMT1N2110, each with its own message, and MSS_CHANGE_PAYMENT_METHOD_HEADER covers
        // PMT1N2108.
        mErrorCodeMap.put("PMT1N2101", new NetworkErrorMessageVO(R.string.MSS_INVALID_PAYMENT_METHOD, R.string.MSS_THE_SELECTED_PAYMENT_METHOD_IS_INVALID));
        mErrorCodeMap.put("PMT1N2104", new NetworkErrorMessageVO(R.string.MSS_VERIFICATION_FAILED_HEADER, R.string.MSS_THE_VERIFICATION_INFORMATION_IS_INVALID));
        mErrorCodeMap.put("PMT1N2108", new NetworkErrorMessageVO(R.string.MSS_CHANGE_PAYMENT_METHOD_HEADER, R.string.MSS_THE_PAYMENT_METHOD_IS_INVALID));
        mErrorCodeMap.put("PMT1N2110", new NetworkErrorMessageVO(R.string.MSS_INVALID_PAYMENT_METHOD, R.string.MSS_NO_PAYMENT_METHOD_HAS_BEEN_FOUND));
        mErrorCodeMap.put("PMT1N2112", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT1N3001", new NetworkErrorMessageVO(R.string.MSS_INVALID_STORE_CODE, R.string.MSS_THE_STORE_CODE_IS_INVALID_CHECK_AND_TRY_AGAIN));
        // PMT1N4000 uses a voucher-error header of its own. The two codes after it share the
        // unable-to-add header but differ in message.
        mErrorCodeMap.put("PMT1N4000", new NetworkErrorMessageVO(R.string.MSS_VOUCHER_ERROR_HEADER, R.string.MSS_A_VOUCHER_ERROR_HAS_OCCURRED_TRY_AGAIN));
        mErrorCodeMap.put("PMT1N4001", new NetworkErrorMessageVO(R.string.MSS_UNABLE_TO_ADD_VOUCHER_HEADER, R.string.MSS_THE_MAXIMUM_NUMBER_OF_VOUCHERS_THAT_YOU_CAN_ADD_HAS_BEEN_REACHED_DELETE_SOME_VOUCHERS_AND_TRY_AGAIN));
        mErrorCodeMap.put("PMT1N4002", new NetworkErrorMessageVO(R.string.MSS_UNABLE_TO_ADD_VOUCHER_HEADER, R.string.MSS_THIS_VOUCHER_IS_INVALID_IT_IS_NO_LONGER_AVAILABLE_OR_IT_HAS_EXPIRED));
        mErrorCodeMap.put("PMT1N6001", new NetworkErrorMessageVO(R.string.MSS_TRANSACTION_ERROR_HEADER, R.string.MSS_THIS_ORDER_WAS_NOT_CONFIRMED_TRY_AGAIN));
        // The table stores only the resource ID for this message; it neither resolves nor formats
        // the string.
        mErrorCodeMap.put("PMT1N6007", new NetworkErrorMessageVO(R.string.MSS_INCORRECT_PAYMENT_PIN, R.string.MSS_YOU_HAVE_ENTERED_AN_INCORRECT_PAYMENT_PIN_HP1SD_P2SD_TRY_AGAIN));
        mErrorCodeMap.put("PMT1N6009", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // PMT2N2005 is the only code using the account-deactivated pair. CMN2N2005, with the same
        // trailing digits, maps to the account-closed pair instead.
        mErrorCodeMap.put("PMT2N2005", new NetworkErrorMessageVO(R.string.MSS_ACCOUNT_DEACTIVATED_HEADER, R.string.MSS_THIS_ACCOUNT_HAS_BEEN_DEACTIVATED_AN_INCORRECT_PAYMENT_PIN_HAS_BEEN_ENTERED_MORE_THAN_PD_TIMES_TRY_SIGNING_IN_TO_YOUR_SAMSUNG_ACCOUNT_AGAIN));
        mErrorCodeMap.put("PMT2N2006", new NetworkErrorMessageVO(R.string.MSS_DEVICE_NOT_SUPPORTED_HEADER, R.string.MSS_THIS_DEVICE_IS_NOT_SUPPORTED));
        mErrorCodeMap.put("PMT2N2007", new NetworkErrorMessageVO(R.string.MSS_COUNTRY_NOT_SUPPORTED_HEADER, R.string.MSS_THIS_COUNTRY_IS_NOT_SUPPORTED_CHECK_THE_COUNTRY_AND_TRY_AGAIN));
        mErrorCodeMap.put("PMT3N1201", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT3N1999", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT3N2001", new NetworkErrorMessageVO(R.string.MSS_SIGN_IN_ERROR, R.string.MSS_A_SAMSUNG_ACCOUNT_CONNECTION_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT3N2011", new NetworkErrorMessageVO(R.string.MSS_NO_DEVICE_REGISTERED_HEADER, R.string.MSS_NO_REGISTERED_DEVICE_HAS_BEEN_FOUND));
        mErrorCodeMap.put("PMT4N8198", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT4N9002", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT4N9003", new NetworkErrorMessageVO(R.string.MSS_TRANSACTION_ERROR_HEADER, R.string.MSS_THIS_ORDER_WAS_NOT_CONFIRMED_TRY_AGAIN));
        mErrorCodeMap.put("PMT5N9000", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT5N9001", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("PMT5N9004", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // Codes beginning with TKA start here. Their MSS_INVALID_REQUEST entries use two different
        // messages: "not supported", as on TKA1N0002, and "not valid", as on TKA1N2001.
        mErrorCodeMap.put("TKA1N0001", new NetworkErrorMessageVO(R.string.MSS_INVALID_INFORMATION, R.string.MSS_THE_INFORMATION_ENTERED_IS_INVALID));
        mErrorCodeMap.put("TKA1N0002", new NetworkErrorMessageVO(R.string.MSS_INVALID_REQUEST, R.string.MSS_INFORMATION_IN_THIS_REQUEST_IS_NOT_SUPPORTED));
        mErrorCodeMap.put("TKA1N0003", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // The invalid-information header appears with two messages. TKA1N0001 uses the generic
        // entered-information text, while TKA1N0004, TKA1N0009, TKA1N0010 and TKA1N0011 use the
        // authorisation text.
        mErrorCodeMap.put("TKA1N0004", new NetworkErrorMessageVO(R.string.MSS_INVALID_INFORMATION, R.string.MSS_THE_AUTHORISATION_INFORMATION_IS_INVALID));
        mErrorCodeMap.put("TKA1N0005", new NetworkErrorMessageVO(R.string.MSS_INCORRECT_USER_ID, R.string.MSS_NO_MATCHING_USER_ID_HAS_BEEN_FOUND));
        mErrorCodeMap.put("TKA1N0006", new NetworkErrorMessageVO(R.string.MSS_REQUIRED_INFORMATION_MISSING_HEADER, R.string.MSS_THE_REQUIRED_INFORMATION_IS_MISSING));
        mErrorCodeMap.put("TKA1N0007", new NetworkErrorMessageVO(R.string.MSS_INVALID_REQUEST, R.string.MSS_INFORMATION_IN_THIS_REQUEST_IS_NOT_SUPPORTED));
        mErrorCodeMap.put("TKA1N0008", new NetworkErrorMessageVO(R.string.MSS_INVALID_REQUEST, R.string.MSS_INFORMATION_IN_THIS_REQUEST_IS_NOT_SUPPORTED));
        mErrorCodeMap.put("TKA1N0009", new NetworkErrorMessageVO(R.string.MSS_INVALID_INFORMATION, R.string.MSS_THE_AUTHORISATION_INFORMATION_IS_INVALID));
        mErrorCodeMap.put("TKA1N0010", new NetworkErrorMessageVO(R.string.MSS_INVALID_INFORMATION, R.string.MSS_THE_AUTHORISATION_INFORMATION_IS_INVALID));
        mErrorCodeMap.put("TKA1N0011", new NetworkErrorMessageVO(R.string.MSS_INVALID_INFORMATION, R.string.MSS_THE_AUTHORISATION_INFORMATION_IS_INVALID));
        // The incorrect-format pair is shared by TKA1N0012 through TKA1N0014 and by TKA1N1001,
        // TKA1N1002 and TKA1N1004.
        mErrorCodeMap.put("TKA1N0012", new NetworkErrorMessageVO(R.string.MSS_INCORRECT_FORMAT, R.string.MSS_DATA_FORMAT_HAS_BEEN_ENTERED_INCORRECTLY));
        mErrorCodeMap.put("TKA1N0013", new NetworkErrorMessageVO(R.string.MSS_INCORRECT_FORMAT, R.string.MSS_DATA_FORMAT_HAS_BEEN_ENTERED_INCORRECTLY));
        mErrorCodeMap.put("TKA1N0014", new NetworkErrorMessageVO(R.string.MSS_INCORRECT_FORMAT, R.string.MSS_DATA_FORMAT_HAS_BEEN_ENTERED_INCORRECTLY));
        mErrorCodeMap.put("TKA1N1000", new NetworkErrorMessageVO(R.string.MSS_REQUIRED_INFORMATION_MISSING_HEADER, R.string.MSS_THE_REQUIRED_INFORMATION_IS_MISSING));
        mErrorCodeMap.put("TKA1N1001", new NetworkErrorMessageVO(R.string.MSS_INCORRECT_FORMAT, R.string.MSS_DATA_FORMAT_HAS_BEEN_ENTERED_INCORRECTLY));
        mErrorCodeMap.put("TKA1N1002", new NetworkErrorMessageVO(R.string.MSS_INCORRECT_FORMAT, R.string.MSS_DATA_FORMAT_HAS_BEEN_ENTERED_INCORRECTLY));
        mErrorCodeMap.put("TKA1N1003", new NetworkErrorMessageVO(R.string.MSS_REQUIRED_INFORMATION_MISSING_HEADER, R.string.MSS_THE_REQUIRED_INFORMATION_IS_MISSING));
        mErrorCodeMap.put("TKA1N1004", new NetworkErrorMessageVO(R.string.MSS_INCORRECT_FORMAT, R.string.MSS_DATA_FORMAT_HAS_BEEN_ENTERED_INCORRECTLY));
        mErrorCodeMap.put("TKA1N1005", new NetworkErrorMessageVO(R.string.MSS_REQUIRED_INFORMATION_MISSING_HEADER, R.string.MSS_THE_REQUIRED_INFORMATION_IS_MISSING));
        mErrorCodeMap.put("TKA1N1006", new NetworkErrorMessageVO(R.string.MSS_INVALID_REQUEST, R.string.MSS_INFORMATION_IN_THIS_REQUEST_IS_NOT_SUPPORTED));
        mErrorCodeMap.put("TKA1N1007", new NetworkErrorMessageVO(R.string.MSS_INVALID_REQUEST, R.string.MSS_INFORMATION_IN_THIS_REQUEST_IS_NOT_SUPPORTED));
        mErrorCodeMap.put("TKA4N2000", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA1N2001", new NetworkErrorMessageVO(R.string.MSS_INVALID_REQUEST, R.string.MSS_THE_INFORMATION_IN_THIS_REQUEST_IS_NOT_VALID));
        mErrorCodeMap.put("TKA1N2002", new NetworkErrorMessageVO(R.string.MSS_INVALID_REQUEST, R.string.MSS_THE_INFORMATION_IN_THIS_REQUEST_IS_NOT_VALID));
        // Two delete-items entries share a header but differ in message: TKA1N2003 uses the
        // item-limit text and TKA1N2006 the partner-application limit text.
        mErrorCodeMap.put("TKA1N2003", new NetworkErrorMessageVO(R.string.MSS_DELETE_ITEMS_HEADER, R.string.MSS_THE_MAXIMUM_NUMBER_OF_ITEMS_THAT_YOU_CAN_ADD_HAS_BEEN_REACHED_REMOVE_SOME_ITEMS_AND_TRY_AGAIN));
        mErrorCodeMap.put("TKA1N2004", new NetworkErrorMessageVO(R.string.MSS_INVALID_REQUEST, R.string.MSS_THE_INFORMATION_IN_THIS_REQUEST_IS_NOT_VALID));
        mErrorCodeMap.put("TKA1N2005", new NetworkErrorMessageVO(R.string.MSS_DUPLICATE_SERIAL_NUMBER, R.string.MSS_A_DUPLICATE_SERIAL_NUMBER_HAS_BEEN_DETECTED));
        mErrorCodeMap.put("TKA1N2006", new NetworkErrorMessageVO(R.string.MSS_DELETE_ITEMS_HEADER, R.string.MSS_THE_MAXIMUM_NUMBER_OF_ITEMS_THE_PARTNER_APPLICATION_CAN_ISSUE_HAS_BEEN_REACHED));
        // The item-expired pair is registered for both TKA1N2007 and TKA1N3004, and the
        // unable-to-find pair covers both TKA1N3003 and TKA1N3007.
        mErrorCodeMap.put("TKA1N2007", new NetworkErrorMessageVO(R.string.MSS_ITEM_EXPIRED_HEADER, R.string.MSS_THIS_ITEM_HAS_EXPIRED));
        mErrorCodeMap.put("TKA1N2008", new NetworkErrorMessageVO(R.string.MSS_INVALID_OWNER, R.string.MSS_THIS_ITEM_DOES_NOT_BELONG_TO_THE_CURRENT_USER));
        mErrorCodeMap.put("TKA1N3001", new NetworkErrorMessageVO(R.string.MSS_UNABLE_TO_COPY_ITEM_HEADER, R.string.MSS_THIS_ITEM_CANNOT_BE_COPIED));
        mErrorCodeMap.put("TKA1N3002", new NetworkErrorMessageVO(R.string.MSS_UNABLE_TO_TRANSFER_ITEM_HEADER, R.string.MSS_THIS_ITEM_CANNOT_BE_TRANSFERRED));
        mErrorCodeMap.put("TKA1N3003", new NetworkErrorMessageVO(R.string.MSS_UNABLE_TO_FIND_ITEM_HEADER, R.string.MSS_THIS_ITEM_IS_NOT_VALID));
        mErrorCodeMap.put("TKA1N3004", new NetworkErrorMessageVO(R.string.MSS_ITEM_EXPIRED_HEADER, R.string.MSS_THIS_ITEM_HAS_EXPIRED));
        mErrorCodeMap.put("TKA2N3006", new NetworkErrorMessageVO(R.string.MSS_SCREEN_RESOLUTION_ERROR_HEADER, R.string.MSS_THE_SCREEN_INFORMATION_CANNOT_BE_DETERMINED));
        mErrorCodeMap.put("TKA1N3007", new NetworkErrorMessageVO(R.string.MSS_UNABLE_TO_FIND_ITEM_HEADER, R.string.MSS_THIS_ITEM_IS_NOT_VALID));
        mErrorCodeMap.put("TKA1N3008", new NetworkErrorMessageVO(R.string.MSS_INVALID_REQUEST, R.string.MSS_THE_INFORMATION_IN_THIS_REQUEST_IS_NOT_VALID));
        // TKA3N4000 is the only code mapped to the unknown-error pair, while the codes around it
        // use the system-error pair.
        mErrorCodeMap.put("TKA3N4000", new NetworkErrorMessageVO(R.string.MSS_UNKNOWN_ERROR_HEADER, R.string.MSS_AN_UNKNOWN_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA3N4002", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA1N4003", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA3N4005", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA2N4006", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA2N4007", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA1N4008", new NetworkErrorMessageVO(R.string.MSS_REQUIRED_INFORMATION_MISSING_HEADER, R.string.MSS_THE_REQUIRED_INFORMATION_IS_MISSING));
        mErrorCodeMap.put("TKA1N4009", new NetworkErrorMessageVO(R.string.MSS_REQUIRED_INFORMATION_MISSING_HEADER, R.string.MSS_THE_REQUIRED_INFORMATION_IS_MISSING));
        mErrorCodeMap.put("TKA1N4010", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA1N4011", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA4N4012", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA4N4013", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA3N4014", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA3N4015", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA1N4601", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA1N4602", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("TKA5N9003", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // TKA1N8004 uses the authentication-failed header with a card-number message. TKA1N8010
        // keeps the system-error header but uses a gift-card message, so the system-error header
        // does not always come with the generic body.
        mErrorCodeMap.put("TKA1N8004", new NetworkErrorMessageVO(R.string.MSS_AUTHENTICATION_FAILED_HEADER, R.string.MSS_YOU_HAVE_ENTERED_AN_INCORRECT_CARD_NUMBER_CHECK_THE_NUMBER_AND_TRY_AGAIN));
        mErrorCodeMap.put("TKA1N8010", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_THIS_GIFT_CARD_HAS_ALREADY_BEEN_REGISTERED_YOU_CAN_FIND_THIS_CARD_IN_YOUR_GIFT_CARD_LIST));
        // Codes beginning with CPN start here and run to the end of the table.
        mErrorCodeMap.put("CPN2N1001", new NetworkErrorMessageVO(R.string.MSS_REQUIRED_INFORMATION_MISSING_HEADER, R.string.MSS_THE_REQUIRED_INFORMATION_IS_MISSING));
        mErrorCodeMap.put("CPN2N1002", new NetworkErrorMessageVO(R.string.MSS_REQUIRED_INFORMATION_MISSING_HEADER, R.string.MSS_THE_REQUIRED_INFORMATION_IS_MISSING));
        mErrorCodeMap.put("CPN2N1003", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN3N2001", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN3N2002", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN3N2003", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN3N2004", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN3N2005", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN3N2006", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN3N2007", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN3N2008", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN3N2009", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN2N2010", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN2N2011", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // The two card-already-registered entries share a header and differ in message. CPN1N3006
        // then uses its own voucher-already-redeemed pair.
        mErrorCodeMap.put("CPN1N3001", new NetworkErrorMessageVO(R.string.MSS_CARD_ALREADY_REGISTERED_HEADER, R.string.MSS_CARD_NUMBER_ALREADY_REGISTERED_CHECK_YOUR_CARD_AND_TRY_AGAIN));
        mErrorCodeMap.put("CPN1N3002", new NetworkErrorMessageVO(R.string.MSS_CARD_ALREADY_REGISTERED_HEADER, R.string.MSS_A_LOYALTY_CARD_FOR_THIS_RETAILER_HAS_ALREADY_BEEN_REGISTERED_MSG));
        mErrorCodeMap.put("CPN1N3006", new NetworkErrorMessageVO(R.string.MSS_VOUCHER_ALREADY_REDEEMED_HEADER, R.string.MSS_THIS_VOUCHER_HAS_ALREADY_BEEN_USED));
        // Three unable-to-access entries share one header, and each has a message naming what
        // cannot be displayed: the voucher, its content, or the retailer information.
        mErrorCodeMap.put("CPN4N5001", new NetworkErrorMessageVO(R.string.MSS_UNABLE_TO_ACCESS_INFORMATION_HEADER, R.string.MSS_THIS_VOUCHER_CANNOT_BE_DISPLAYED));
        mErrorCodeMap.put("CPN4N5002", new NetworkErrorMessageVO(R.string.MSS_UNABLE_TO_ACCESS_INFORMATION_HEADER, R.string.MSS_THE_CONTENT_FOR_THIS_VOUCHER_CANNOT_BE_DISPLAYED));
        mErrorCodeMap.put("CPN4N5003", new NetworkErrorMessageVO(R.string.MSS_UNABLE_TO_ACCESS_INFORMATION_HEADER, R.string.MSS_INFORMATION_FOR_THIS_RETAILER_CANNOT_BE_DISPLAYED));
        mErrorCodeMap.put("CPN4N5004", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N5005", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N5006", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N5007", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // CPN2N5008 is the only entry using the unable-to-download header.
        mErrorCodeMap.put("CPN2N5008", new NetworkErrorMessageVO(R.string.MSS_UNABLE_TO_DOWNLOAD_VOUCHER_HEADER, R.string.MSS_THIS_VOUCHER_WAS_NOT_DOWNLOADED_TRY_AGAIN));
        mErrorCodeMap.put("CPN1N5009", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N6001", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N6002", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N6003", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N6004", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N6005", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN3N6006", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN3N6007", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N6008", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N6009", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N6010", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N6011", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N7001", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN1N7002", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N8001", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N8002", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN4N8003", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN2N8004", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN2N8005", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        // The last two entries close the table with the generic system-error pair. New codes can
        // be added anywhere in this method without affecting existing lookups, since a line's
        // position carries no meaning.
        mErrorCodeMap.put("CPN5N9001", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
        mErrorCodeMap.put("CPN5N9002", new NetworkErrorMessageVO(R.string.MSS_SYSTEM_ERROR_HEADER, R.string.MSS_A_SYSTEM_ERROR_HAS_OCCURRED));
    }
}
