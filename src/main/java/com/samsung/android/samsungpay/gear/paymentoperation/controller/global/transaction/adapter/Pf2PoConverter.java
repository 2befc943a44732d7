/*
 * Translates between the payment framework's types and the app's own. A static table turns numeric
 * framework error codes into ErrorCode2 values, and toCardAttributesApp copies a framework
 * CardAttributes into a CardAttributesApp. Both methods are static and stateless, and the table is
 * filled once in the static initialiser before either can run.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.spaycf.appinterface.CardAttributes;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorCode2;
import unnamed.ValuePair;

public final class Pf2PoConverter {

    /**
     * Ordered list of code-to-error pairs filled below. Several codes share one ErrorCode2, e.g.
     * -401 to -405 all give ERROR_INVALID_CARDINPUT and both -206 and -208 give
     * ERROR_JWT_TOKEN_INVALID, so going from ErrorCode2 back to a code is not unique. Entries
     * added to this public list at runtime are also seen by findErrorByCode.
     */
    public static final List<ValuePair<Integer, ErrorCode2>> errorCodeMappings = new ArrayList<>();

    static {
        // Each code appears once in this table. Order would matter only if a code were added
        // twice, since findErrorByCode keeps the last match.
        errorCodeMappings.add(new ValuePair<>(-1, ErrorCode2.ERROR_PF_INTERNAL_ERROR));
        errorCodeMappings.add(new ValuePair<>(-3, ErrorCode2.ERROR_CARD_ALREADY_REGISTERED));
        errorCodeMappings.add(new ValuePair<>(-4, ErrorCode2.ERROR_OPERATION_NOT_ALLOWED));
        errorCodeMappings.add(new ValuePair<>(-5, ErrorCode2.ERROR_INVALID_PARAMETER));
        errorCodeMappings.add(new ValuePair<>(-6, ErrorCode2.ERROR_ID_NOT_FOUND));
        errorCodeMappings.add(new ValuePair<>(-7, ErrorCode2.ERROR_USER_CANCEL));
        errorCodeMappings.add(new ValuePair<>(-8, ErrorCode2.ERROR_CODE_CONTENT_DELETED));
        errorCodeMappings.add(new ValuePair<>(-9,ErrorCode2.ERROR_NO_NETWORK));
        errorCodeMappings.add(new ValuePair<>(-10, ErrorCode2.ERROR_INVALID_CARD));
        errorCodeMappings.add(new ValuePair<>(-13, ErrorCode2.ERROR_PF_PROVISION_LIMIT_EXCEEDED));
        errorCodeMappings.add(new ValuePair<>(-201, ErrorCode2.ERROR_NO_RESPONSE_FROM_SERVER));
        errorCodeMappings.add(new ValuePair<>(-202, ErrorCode2.ERROR_SERVER_REJECT));
        errorCodeMappings.add(new ValuePair<>(-207, ErrorCode2.ERROR_CARD_NOT_SUPPORTED));
        errorCodeMappings.add(new ValuePair<>(-208, ErrorCode2.ERROR_JWT_TOKEN_INVALID));
        errorCodeMappings.add(new ValuePair<>(-203, ErrorCode2.ERROR_SERVER_BUSY));
        errorCodeMappings.add(new ValuePair<>(-204, ErrorCode2.ERROR_SERVER_OUTPUT_INVALID));
        errorCodeMappings.add(new ValuePair<>(-205, ErrorCode2.ERROR_SERVER_INTERNAL_ERROR));
        errorCodeMappings.add(new ValuePair<>(-31, ErrorCode2.ERROR_NFC_TRANSACTION_CARD_NOT_SUPPORT));
        errorCodeMappings.add(new ValuePair<>(-32, ErrorCode2.ERROR_NFC_TRANSACTION_DATA_ERROR));
        errorCodeMappings.add(new ValuePair<>(-33, ErrorCode2.ERROR_NFC_TRANSACTION_AUTHENTICATION_FAILURE));
        // -46 and -34 both resolve to ERROR_NFC_TRANSACTION_UNKNOWN_ERROR, just as -36 and -37
        // below both give ERROR_PAY_TRANSMISSION.
        errorCodeMappings.add(new ValuePair<>(-46, ErrorCode2.ERROR_NFC_TRANSACTION_UNKNOWN_ERROR));
        errorCodeMappings.add(new ValuePair<>(-34, ErrorCode2.ERROR_NFC_TRANSACTION_UNKNOWN_ERROR));
        errorCodeMappings.add(new ValuePair<>(-35, ErrorCode2.ERROR_PAY_AUTHENTICATION_FAIL));
        errorCodeMappings.add(new ValuePair<>(-36, ErrorCode2.ERROR_PAY_TRANSMISSION));
        errorCodeMappings.add(new ValuePair<>(-37, ErrorCode2.ERROR_PAY_TRANSMISSION));
        errorCodeMappings.add(new ValuePair<>(-40, ErrorCode2.ERROR_ACCESS_DENIED));
        errorCodeMappings.add(new ValuePair<>(-1000, ErrorCode2.ERROR_UNSUPPORTED_VERSION));
        errorCodeMappings.add(new ValuePair<>(-11, ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-16, ErrorCode2.ERROR_IDV_DATA_MISSING));
        errorCodeMappings.add(new ValuePair<>(-17, ErrorCode2.ERROR_IDV_DATA_INVALID));
        errorCodeMappings.add(new ValuePair<>(-18, ErrorCode2.ERROR_IDV_DATA_EXPIRED));
        errorCodeMappings.add(new ValuePair<>(-19, ErrorCode2.ERROR_IDV_DATA_RETRYEXCEDED));
        errorCodeMappings.add(new ValuePair<>(-15, ErrorCode2.ERROR_JWT_TOKEN_MISSING));
        errorCodeMappings.add(new ValuePair<>(-206, ErrorCode2.ERROR_JWT_TOKEN_INVALID));
        errorCodeMappings.add(new ValuePair<>(-43, ErrorCode2.ERROR_CASD_UPDATE_FAILED));
        errorCodeMappings.add(new ValuePair<>(-42, ErrorCode2.ERROR_DEVICE_INTEGRITY_COMPROMISED));
        errorCodeMappings.add(new ValuePair<>(-41, ErrorCode2.ERROR_COULDNT_VERIFY_DEVICE_INTEGRITY));
        // -20 and -21 reuse the results of -19 and -18, so each of those pairs resolves to the
        // same ErrorCode2.
        errorCodeMappings.add(new ValuePair<>(-20, ErrorCode2.ERROR_IDV_DATA_RETRYEXCEDED));
        errorCodeMappings.add(new ValuePair<>(-21, ErrorCode2.ERROR_IDV_DATA_EXPIRED));
        errorCodeMappings.add(new ValuePair<>(-28, ErrorCode2.ERROR_SELECTED_IDV_METHOD_NOT_AVAILABLE));
        errorCodeMappings.add(new ValuePair<>(-209, ErrorCode2.ERROR_DEVICE_TOKENS_MAX_LIMIT_REACHED));
        errorCodeMappings.add(new ValuePair<>(-401, ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-402, ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-403, ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-404, ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-405, ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorCodeMappings.add(new ValuePair<>(-406, ErrorCode2.ERROR_SERVER_INVALID_BIN));
        errorCodeMappings.add(new ValuePair<>(-407, ErrorCode2.ERROR_SERVER_INVALID_BIN));
        errorCodeMappings.add(new ValuePair<>(-408, ErrorCode2.ERROR_INVALID_CARD));
        errorCodeMappings.add(new ValuePair<>(-409, ErrorCode2.ERROR_ID_NOT_FOUND));
        errorCodeMappings.add(new ValuePair<>(-501, ErrorCode2.ERROR_BMS_IS_NOT_READY));
        errorCodeMappings.add(new ValuePair<>(-215, ErrorCode2.ERROR_CARD_OUTOF_BINRANGE));
        errorCodeMappings.add(new ValuePair<>(-415, ErrorCode2.ERROR_NOT_SUPPORTED_PF));
    }

    /**
     * Null in gives null out. The app object stores these values through generically named
     * setters, and the trailing comments record which source attribute lands in each:
     * isCvvRequired goes through setEnabled, panLen through setSortOrder and the local network
     * name through setToken. Code that reads these fields back must follow the same pairing.
     */
    public static CardAttributesApp toCardAttributesApp(CardAttributes cardAttributes) {
        if (cardAttributes == null) {
            return null;
        }
        CardAttributesApp cardAttributesApp = new CardAttributesApp();
        cardAttributesApp.setEnabled(cardAttributes.isCvvRequired());                            //isCvvRequired
        cardAttributesApp.setVisible(cardAttributes.isExpiryRequired());                        //isExpiryRequired
        cardAttributesApp.setAllowed(cardAttributes.isZipRequired());                            //isZipRequired
        cardAttributesApp.setSelected(cardAttributes.isBillingInfoRequired());                    //isBillingInfoRequired
        cardAttributesApp.setLabel(cardAttributes.getCardBrand());                                //cardBrand
        cardAttributesApp.setSortOrder(cardAttributes.getPanLen());                                //panLen
        cardAttributesApp.setVerified(cardAttributes.isIssuingDateRequired());                    //isIssuingDateRequired
        cardAttributesApp.setToken(cardAttributes.getLocalCardNetworkName());                    //LocalCardNetworkName
        cardAttributesApp.setPending(cardAttributes.isVerifyingCardHolderNameRequired());        //isVerifyingCardHolderNameRequired
        cardAttributesApp.setRemovable(cardAttributes.isLoggingIssuerRequired());                //isLoggingIssuerRequired

        // Two lists are copied: feature groups with type, partner id and partner name, then plain
        // features with type and description. A null list is skipped. Each element is passed to
        // addFeatureGroup or addFeature as a newly built app-side object.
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
     * Scans the whole table without stopping, so the result is the last pair whose code equals
     * errorCode. A code not in the table, e.g. -2, returns ERROR_UNDEFINED. The Integer key is
     * unboxed for the comparison, so values are compared, not references.
     */
    public static ErrorCode2 findErrorByCode(int errorCode) {
        ErrorCode2 error = ErrorCode2.ERROR_UNDEFINED;
        for (ValuePair<Integer, ErrorCode2> data : errorCodeMappings) {
            if (data.first == errorCode) {
                error = data.second;
            }
        }
        return error;
    }
}
