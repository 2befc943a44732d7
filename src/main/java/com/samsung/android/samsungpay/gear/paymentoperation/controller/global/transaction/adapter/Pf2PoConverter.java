package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.spaycf.appinterface.CardAttributes;

import java.util.ArrayList;
import java.util.List;

import unnamed.PaymentErrorCode;
import unnamed.ValuePair;

/**
 * Converts CardAttributes and integer error codes from the com.samsung.android.spaycf side into
 * app types.
 */
public final class Pf2PoConverter {

    /**
     * Code-to-error table used by findErrorByCode. Codes are unique today; if one is added twice,
     * the later entry wins. Several codes share one error: -206 and -208 both give
     * ERROR_JWT_TOKEN_INVALID, and -401 to -405 all give ERROR_INVALID_CARDINPUT.
     */
    public static final List<ValuePair<Integer, PaymentErrorCode>> errorCodeMappings = new ArrayList<>();

    static {
        errorCodeMappings.add(new ValuePair<>(-1, PaymentErrorCode.ERROR_PF_INTERNAL_ERROR));
        errorCodeMappings.add(new ValuePair<>(-3, PaymentErrorCode.ERROR_CARD_ALREADY_REGISTERED));
        errorCodeMappings.add(new ValuePair<>(-4, PaymentErrorCode.ERROR_OPERATION_NOT_ALLOWED));
        errorCodeMappings.add(new ValuePair<>(-5, PaymentErrorCode.ERROR_INVALID_PARAMETER));
        errorCodeMappings.add(new ValuePair<>(-6, PaymentErrorCode.ERROR_ID_NOT_FOUND));
        errorCodeMappings.add(new ValuePair<>(-7, PaymentErrorCode.ERROR_USER_CANCEL));
        errorCodeMappings.add(new ValuePair<>(-8, PaymentErrorCode.ERROR_CODE_CONTENT_DELETED));
        errorCodeMappings.add(new ValuePair<>(-9,PaymentErrorCode.ERROR_NO_NETWORK));
        errorCodeMappings.add(new ValuePair<>(-10, PaymentErrorCode.ERROR_INVALID_CARD));
        errorCodeMappings.add(new ValuePair<>(-13, PaymentErrorCode.ERROR_PF_PROVISION_LIMIT_EXCEEDED));
        errorCodeMappings.add(new ValuePair<>(-201, PaymentErrorCode.ERROR_NO_RESPONSE_FROM_SERVER));
        errorCodeMappings.add(new ValuePair<>(-202, PaymentErrorCode.ERROR_SERVER_REJECT));
        errorCodeMappings.add(new ValuePair<>(-207, PaymentErrorCode.ERROR_CARD_NOT_SUPPORTED));
        errorCodeMappings.add(new ValuePair<>(-208, PaymentErrorCode.ERROR_JWT_TOKEN_INVALID));
        errorCodeMappings.add(new ValuePair<>(-203, PaymentErrorCode.ERROR_SERVER_BUSY));
        errorCodeMappings.add(new ValuePair<>(-204, PaymentErrorCode.ERROR_SERVER_OUTPUT_INVALID));
        errorCodeMappings.add(new ValuePair<>(-205, PaymentErrorCode.ERROR_SERVER_INTERNAL_ERROR));
        errorCodeMappings.add(new ValuePair<>(-31, PaymentErrorCode.ERROR_NFC_TRANSACTION_CARD_NOT_SUPPORT));
        errorCodeMappings.add(new ValuePair<>(-32, PaymentErrorCode.ERROR_NFC_TRANSACTION_DATA_ERROR));
        errorCodeMappings.add(new ValuePair<>(-33, PaymentErrorCode.ERROR_NFC_TRANSACTION_AUTHENTICATION_FAILURE));
        errorCodeMappings.add(new ValuePair<>(-46, PaymentErrorCode.ERROR_NFC_TRANSACTION_UNKNOWN_ERROR));
        errorCodeMappings.add(new ValuePair<>(-34, PaymentErrorCode.ERROR_NFC_TRANSACTION_UNKNOWN_ERROR));
        errorCodeMappings.add(new ValuePair<>(-35, PaymentErrorCode.ERROR_PAY_AUTHENTICATION_FAIL));
        errorCodeMappings.add(new ValuePair<>(-36, PaymentErrorCode.ERROR_PAY_TRANSMISSION));
        errorCodeMappings.add(new ValuePair<>(-37, PaymentErrorCode.ERROR_PAY_TRANSMISSION));
        errorCodeMappings.add(new ValuePair<>(-40, PaymentErrorCode.ERROR_ACCESS_DENIED));
        errorCodeMappings.add(new ValuePair<>(-1000, PaymentErrorCode.ERROR_UNSUPPORTED_VERSION));
        errorCodeMappings.add(new ValuePair<>(-11, PaymentErrorCode.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-16, PaymentErrorCode.ERROR_IDV_DATA_MISSING));
        errorCodeMappings.add(new ValuePair<>(-17, PaymentErrorCode.ERROR_IDV_DATA_INVALID));
        errorCodeMappings.add(new ValuePair<>(-18, PaymentErrorCode.ERROR_IDV_DATA_EXPIRED));
        errorCodeMappings.add(new ValuePair<>(-19, PaymentErrorCode.ERROR_IDV_DATA_RETRYEXCEDED));
        errorCodeMappings.add(new ValuePair<>(-15, PaymentErrorCode.ERROR_JWT_TOKEN_MISSING));
        errorCodeMappings.add(new ValuePair<>(-206, PaymentErrorCode.ERROR_JWT_TOKEN_INVALID));
        errorCodeMappings.add(new ValuePair<>(-43, PaymentErrorCode.ERROR_CASD_UPDATE_FAILED));
        errorCodeMappings.add(new ValuePair<>(-42, PaymentErrorCode.ERROR_DEVICE_INTEGRITY_COMPROMISED));
        errorCodeMappings.add(new ValuePair<>(-41, PaymentErrorCode.ERROR_COULDNT_VERIFY_DEVICE_INTEGRITY));
        errorCodeMappings.add(new ValuePair<>(-20, PaymentErrorCode.ERROR_IDV_DATA_RETRYEXCEDED));
        errorCodeMappings.add(new ValuePair<>(-21, PaymentErrorCode.ERROR_IDV_DATA_EXPIRED));
        errorCodeMappings.add(new ValuePair<>(-28, PaymentErrorCode.ERROR_SELECTED_IDV_METHOD_NOT_AVAILABLE));
        errorCodeMappings.add(new ValuePair<>(-209, PaymentErrorCode.ERROR_DEVICE_TOKENS_MAX_LIMIT_REACHED));
        errorCodeMappings.add(new ValuePair<>(-401, PaymentErrorCode.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-402, PaymentErrorCode.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-403, PaymentErrorCode.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-404, PaymentErrorCode.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-405, PaymentErrorCode.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-406, PaymentErrorCode.ERROR_SERVER_INVALID_BIN));
        errorCodeMappings.add(new ValuePair<>(-407, PaymentErrorCode.ERROR_SERVER_INVALID_BIN));
        errorCodeMappings.add(new ValuePair<>(-408, PaymentErrorCode.ERROR_INVALID_CARD));
        errorCodeMappings.add(new ValuePair<>(-409, PaymentErrorCode.ERROR_ID_NOT_FOUND));
        errorCodeMappings.add(new ValuePair<>(-501, PaymentErrorCode.ERROR_BMS_IS_NOT_READY));
        errorCodeMappings.add(new ValuePair<>(-215, PaymentErrorCode.ERROR_CARD_OUTOF_BINRANGE));
        errorCodeMappings.add(new ValuePair<>(-415, PaymentErrorCode.ERROR_NOT_SUPPORTED_PF));
    }

    /**
     * A null input gives a null result. Flags, brand, PAN length and network name are copied one
     * to one. A null feature list is skipped, which leaves the result with no entries of that
     * kind.
     */
    public static CardAttributesApp toCardAttributesApp(CardAttributes cardAttributes) {
        if (cardAttributes == null) {
            return null;
        }
        CardAttributesApp cardAttributesApp = new CardAttributesApp();
        cardAttributesApp.setCvvRequired(cardAttributes.isCvvRequired());                            //isCvvRequired
        cardAttributesApp.setExpiryRequired(cardAttributes.isExpiryRequired());                        //isExpiryRequired
        cardAttributesApp.setZipRequired(cardAttributes.isZipRequired());                            //isZipRequired
        cardAttributesApp.setBillingInfoRequired(cardAttributes.isBillingInfoRequired());                    //isBillingInfoRequired
        cardAttributesApp.setCardBrand(cardAttributes.getCardBrand());                                //cardBrand
        cardAttributesApp.setPanLen(cardAttributes.getPanLen());                                //panLen
        cardAttributesApp.setIssuingDateRequired(cardAttributes.isIssuingDateRequired());                    //isIssuingDateRequired
        cardAttributesApp.setLocalCardNetworkName(cardAttributes.getLocalCardNetworkName());                    //LocalCardNetworkName
        cardAttributesApp.setVerifyingCardHolderNameRequired(cardAttributes.isVerifyingCardHolderNameRequired());        //isVerifyingCardHolderNameRequired
        cardAttributesApp.setLoggingIssuerRequired(cardAttributes.isLoggingIssuerRequired());                //isLoggingIssuerRequired

        // Features entries are partner groups (type, partner id, partner name). Feature entries
        // below are a single type with a description. Both lists are copied in list order.
        List<CardAttributes.Features> featuresList = cardAttributes.getFeaturesList();
        if (featuresList != null) {
            for (CardAttributes.Features item : featuresList) {
                cardAttributesApp.addFeatureGroup(
                        new CardAttributesApp.Features(item.getType(), item.getPartnerId(), item.getPartnerName()));    //SDK->App
            }
        }

        List<CardAttributes.Feature> featureList = cardAttributes.getFeatureList();
        if (featureList != null) {
            for (CardAttributes.Feature item : featureList) {
                cardAttributesApp.addFeature(new CardAttributesApp.Feature(item.getType(), item.getDescription()));//SDK->App
            }
        }
        return cardAttributesApp;
    }


    /**
     * The scan has no break, so the last matching entry is returned. Unlisted codes, including 0
     * and all positives, give ERROR_UNDEFINED. For example, -9 gives ERROR_NO_NETWORK and -999
     * gives ERROR_UNDEFINED.
     */
    public static PaymentErrorCode findErrorByCode(int errorCode) {
        PaymentErrorCode error = PaymentErrorCode.ERROR_UNDEFINED;
        for (ValuePair<Integer, PaymentErrorCode> data : errorCodeMappings) {
            // first is unboxed to int here, so the comparison is numeric rather than by Integer
            // identity.
            if (data.first == errorCode) {
                error = data.second;
            }
        }
        return error;
    }
}
