/*
 * Converts parsed server responses (SafeJsonObject and PsonArray trees) into the Pt* data objects
 * used for token provisioning, card lists, card expiry and transaction history. Composite
 * converters call narrower ones down the JSON tree: a provision result yields
 * identity-verification methods and a token, the token yields a status and metadata, the metadata
 * yields an issuer, and the issuer yields an app and terms entries, with card art and colors
 * parsed by Pson2PoConverter. A null input usually yields null, and a code string that matches
 * nothing becomes an UNKNOWN or UNSUPPORTED enum constant. The class keeps no state besides its
 * log tag, so its methods can be called in any order.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardInfo;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardIssuer;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardIssuerApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtIdvMethod;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtIdvMethodType;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtProvisionTokenResult;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTnC;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenMetaData;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTransactionData;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTransactionDetails;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTransactionStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTransactionType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger4;
import unnamed.MessageKeys;
import unnamed.PsonArray;
import unnamed.SafeJsonObject;
import unnamed.WpLogger;

/**
 * Holds only static conversion methods and cannot be subclassed.
 */
public final class Pson2PtConverter {
    public static final String TAG = "Pson2PtConverter";

    /**
     * Builds the identity-verification method list from an "idv" array. A null array returns null,
     * but an empty array returns an empty list. Null elements are skipped, so the result can be
     * shorter than the array.
     */
    public static List<PtIdvMethod> toPtIdvMethods(PsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<PtIdvMethod> ptIdvMethods = new ArrayList<>();
        if (jsonArray.size() > 0) {
            WpLogger.logInfo(TAG, "[PO <<< RESP] + Idv exist. Array size is :" + jsonArray.size());
            for (int index = 0; index < jsonArray.size(); index++) {
                SafeJsonObject idvJson = jsonArray.getJsonObject(index);
                if (idvJson == null) {
                    continue;
                }
                PtIdvMethod idvMethod = new PtIdvMethod();
                String strType = idvJson.getString("type");
                // A missing scheme becomes "", so toPtIdvMethodType always gets a non-null scheme.
                // An empty scheme is treated the same as an absent one there.
                String strScheme = idvJson.has("scheme") ? idvJson.getString("scheme") : "";
                idvMethod.setId(idvJson.getString("id"));
                idvMethod.setType(toPtIdvMethodType(strType, strScheme));
                idvMethod.setValue(idvJson.getString("value"));
                // Extra data is set only when "data" is present; otherwise the method keeps its
                // default extra data.
                if (idvJson.has("data")) {
                    idvMethod.setExtraData(toPtIdvExtraData(idvJson.getJsonObject("data")));
                }
                ptIdvMethods.add(idvMethod);
            }
        }
        return ptIdvMethods;
    }

    /**
     * Copies each of the five optional keys only when present, so absent keys leave their fields
     * untouched. An empty object yields an ExtraData with nothing set.
     */
    public static PtIdvMethod.ExtraData toPtIdvExtraData(SafeJsonObject idvData) {
        if (idvData == null) {
            return null;
        }
        PtIdvMethod.ExtraData extraInfo = new PtIdvMethod.ExtraData();
        if (idvData.has("package")) {
            extraInfo.setPackageName(idvData.getString("package"));
        }
        if (idvData.has("action")) {
            extraInfo.setAction(idvData.getString("action"));
        }
        if (idvData.has("payload")) {
            extraInfo.setPayload(idvData.getString("payload"));
        }
        if (idvData.has("currencyCode")) {
            extraInfo.setCurrencyCode(idvData.getString("currencyCode"));
        }
        if (idvData.has("amount")) {
            extraInfo.setAmount(idvData.getString("amount"));
        }
        return extraInfo;
    }

    /**
     * Maps a type/scheme pair to an IDV enum, starting from UNSUPPORTED. "CODE" and "CALL" are
     * matched case-sensitively, while "APP", "LINK" and "CALL_CENTER" are matched ignoring case.
     * For example, ("CODE", "TEXT_ME") gives IDV_TYPE_CODE_SMS, and ("code", "TEXT_ME") stays
     * UNSUPPORTED.
     */
    public static PtIdvMethodType toPtIdvMethodType(String type, String scheme) {
        if (type == null) {
            return PtIdvMethodType.IDV_TYPE_UNSUPPORTED;
        }

        PtIdvMethodType ptIdvMethodType = PtIdvMethodType.IDV_TYPE_UNSUPPORTED;

        if ("CODE".equals(type)) {

            // A CODE type with an empty or unrecognised scheme stays IDV_TYPE_UNSUPPORTED.
            if (!TextUtils.isEmpty(scheme)) {

                if ("CALL_ME".equals(scheme)) {
                    ptIdvMethodType = PtIdvMethodType.IDV_TYPE_CALL_INCOMINGCALL;
                } else if ("TEXT_ME".equals(scheme)) {
                    ptIdvMethodType = PtIdvMethodType.IDV_TYPE_CODE_SMS;
                } else if ("SEND_ME".equals(scheme)) {
                    ptIdvMethodType = PtIdvMethodType.IDV_TYPE_CODE_EMAIL;
                } else if ("AUTH_ME".equals(scheme)) {
                    ptIdvMethodType = PtIdvMethodType.IDV_TYPE_CODE_ONLINEBANKING;
                }
            }

        } else if ("CALL".equals(type)) {

            // Only the scheme CALL_ME gives the incoming-call type. Any other scheme, including
            // "", falls to the outgoing-call type, so ("CALL", "") gives
            // IDV_TYPE_CALL_OUTGOINGCALL.
            if (!TextUtils.isEmpty(scheme) && "CALL_ME".equals(scheme)) {
                ptIdvMethodType = PtIdvMethodType.IDV_TYPE_CALL_INCOMINGCALL;
            } else {
                ptIdvMethodType = PtIdvMethodType.IDV_TYPE_CALL_OUTGOINGCALL;
            }

        } else if ("APP".equalsIgnoreCase(type)) {

            ptIdvMethodType = PtIdvMethodType.IDV_TYPE_APP;

        } else if ("LINK".equalsIgnoreCase(type)) {

            ptIdvMethodType = PtIdvMethodType.IDV_TYPE_LINK;

        } else if ("CALL_CENTER".equalsIgnoreCase(type)) {

            // CALL_CENTER shares the outgoing-call type with a plain CALL.
            ptIdvMethodType = PtIdvMethodType.IDV_TYPE_CALL_OUTGOINGCALL;
        }


        return ptIdvMethodType;
    }

    /**
     * Builds a token in which each section is optional. The id, transit support, the nested status
     * object's "code", and meta_data are each read only when their key exists, so missing keys
     * leave the token's defaults.
     */
    public static PtToken toPtToken(SafeJsonObject tokenJson) {
        if (tokenJson == null) {
            return null;
        }

        PtToken token = new PtToken();


        if (tokenJson.has("id")) {
            token.setId(tokenJson.getString("id"));
        }

        if (tokenJson.has("transit_support")) {
            // 0 is the fallback passed to getInt for this flag.
            token.setTransitSupport(tokenJson.getInt("transit_support", 0));
        }

        if (tokenJson.has("status")) {
            SafeJsonObject statusJson = tokenJson.getJsonObject("status");
            token.setStatus(toPtTokenStatus(statusJson.getString("code")));
        }

        if (tokenJson.has("meta_data")) {
            SafeJsonObject metaData = tokenJson.getJsonObject("meta_data");
            // The card suffix is stored on the token itself, because toPtTokenMetaData does not
            // read card_suffix.
            token.setCardSuffix(metaData.getString("card_suffix"));
            token.setMetaData(toPtTokenMetaData(metaData));
        }

        return token;
    }


    /**
     * Maps a token status code to PtTokenStatus by exact, case-sensitive match against nine codes.
     * For example, "ACTIVE" gives ACTIVE, while "active" logs an error and gives UNKNOWN.
     */
    public static PtTokenStatus toPtTokenStatus(String tokenStatus) {
        // The null check must come before the switch, because switching on a null String throws a
        // NullPointerException.
        if (tokenStatus == null) {
            Logger4.error(TAG, "CardState is null... What happens in Framework side???");
            return PtTokenStatus.UNKNOWN;
        }

        WpLogger.logInfo(TAG, "[PO <<< RESP] TokenStatus Code : " + tokenStatus + ", Reason : ");

        PtTokenStatus ptTokenStatus = PtTokenStatus.UNKNOWN;

        switch (tokenStatus) {
            case "ACTIVE":
                ptTokenStatus = PtTokenStatus.ACTIVE;
                break;

            case "SUSPENDED":
                ptTokenStatus = PtTokenStatus.SUSPENDED;
                break;

            case "DISPOSED":
                ptTokenStatus = PtTokenStatus.DISPOSED;
                break;

            case "PENDING_PROVISION":
                ptTokenStatus = PtTokenStatus.PENDING_PROVISION;
                break;

            case "PENDING":
                ptTokenStatus = PtTokenStatus.PENDING;
                break;

            case "UNVERIFIED":
                ptTokenStatus = PtTokenStatus.UNVERIFIED;
                break;

            case "PENDING_ENROLLED":
                ptTokenStatus = PtTokenStatus.PENDING_ENROLLED;
                break;

            case "EXPIRED":
                ptTokenStatus = PtTokenStatus.EXPIRED;
                break;

            case "IMPORT":
                ptTokenStatus = PtTokenStatus.IMPORT;
                break;

            default:
                Logger4.error(TAG, "CardState is not defined... " + tokenStatus);
                break;
        }

        return ptTokenStatus;
    }

    /**
     * Copies the metadata fields without checking whether the keys exist. Card arts and colors go
     * through Pson2PoConverter, and the issuer goes through toPtCardIssuer. The issuer country
     * code and TSP token reference id go into a nested ExtraData, which is always attached even
     * when both keys are missing.
     */
    public static PtTokenMetaData toPtTokenMetaData(SafeJsonObject metaData) {
        if (metaData == null) {
            return null;
        }

        PtTokenMetaData ptTokenMetaData = new PtTokenMetaData();
        ptTokenMetaData.setCardArts(Pson2PoConverter.parseCardArts(metaData.getJsonArray("card_arts")));
        ptTokenMetaData.setCardColors(Pson2PoConverter.parseCardColors(metaData.getJsonArray("card_colors")));
        ptTokenMetaData.setCardExpiryMonth(metaData.getString("card_expiry_month"));
        ptTokenMetaData.setCardExpiryYear(metaData.getString("card_expiry_year"));
        ptTokenMetaData.setCardIssuer(toPtCardIssuer(metaData.getJsonObject("card_issuer")));
        ptTokenMetaData.setCardNetwork(metaData.getString("card_network"));
        ptTokenMetaData.setCardTr(metaData.getString("card_tr"));
        ptTokenMetaData.setCardName(metaData.getString("card_name"));
        ptTokenMetaData.setCardLastFour(metaData.getString("card_last_four"));
        ptTokenMetaData.setCardType(metaData.getString("card_type"));
        ptTokenMetaData.setCardHolderName(metaData.getString("card_holder_name"));
        ptTokenMetaData.setPresentationModes(metaData.getString("presentation_modes"));

        PtTokenMetaData.ExtraData extraData = new PtTokenMetaData.ExtraData();
        extraData.setIssuerCountryCode(metaData.getString("issuer_country_code"));
        extraData.setTspTokenRefId(metaData.getString("tsp_token_ref_id"));
        ptTokenMetaData.setExtraData(extraData);

        return ptTokenMetaData;
    }

    /**
     * Copies the issuer contact fields and the nested app, then converts each "tnc" element.
     * Elements that convert to null are dropped. When the array is empty, setTnc is not called, so
     * the issuer keeps its default terms value.
     */
    public static PtCardIssuer toPtCardIssuer(SafeJsonObject cardIssuer) {
        if (cardIssuer == null) {
            return null;
        }

        PtCardIssuer issuer = new PtCardIssuer();
        issuer.setEmail(cardIssuer.getString("email"));
        issuer.setFacebook(cardIssuer.getString("facebook"));
        issuer.setIssuerApp(toPtCardIssuerApp(cardIssuer.getJsonObject("app")));
        issuer.setName(cardIssuer.getString("name"));
        issuer.setPhone(cardIssuer.getString("phone"));
        issuer.setPinterest(cardIssuer.getString("pinterest"));
        issuer.setTwitter(cardIssuer.getString("twitter"));
        issuer.setWebAddress(cardIssuer.getString("web_address"));
        PsonArray tnc = cardIssuer.getJsonArray("tnc");

        if (tnc.size() > 0) {
            List<PtTnC> ptTnC = new ArrayList<>();

            for (int index = 0; index < tnc.size(); index++) {
                PtTnC ptTnCItem = toPtTnC(tnc.getJsonObject(index));
                if (ptTnCItem != null) {
                    ptTnC.add(ptTnCItem);
                }
            }

            issuer.setTnc(ptTnC);
        } else {
            WpLogger.logInfo(TAG, "[PO <<< RESP] Issuer TnC is not existed.");
        }

        return issuer;
    }

    /**
     * Builds an issuer that holds only the account number. toPtTokenMetaDataExpiry passes it the
     * same object that carries the expiry fields.
     */
    public static PtCardIssuer toPtCardIssuerAccount(SafeJsonObject jsonIssuerAccount) {
        if (jsonIssuerAccount == null) {
            return null;
        }

        PtCardIssuer issuerAccount = new PtCardIssuer();
        issuerAccount.setAccountNumber(jsonIssuerAccount.getString("account_number"));

        return issuerAccount;
    }

    /**
     * The terms content string is stored as UTF-8 bytes, so a non-ASCII character such as "é"
     * takes two bytes.
     */
    public static PtTnC toPtTnC(SafeJsonObject tnc) {
        if (tnc == null) {
            return null;
        }

        PtTnC ptTnC = new PtTnC();
        ptTnC.setContent(tnc.getString("content").getBytes(StandardCharsets.UTF_8));
        ptTnC.setType(tnc.getString("type"));
        ptTnC.setUsage(tnc.getString("usage"));
        ptTnC.setUrl(tnc.getString("url"));

        return ptTnC;
    }

    /**
     * Copies the five app strings. The card art is parsed from "card_art" only when the app object
     * has some content.
     */
    public static PtCardIssuerApp toPtCardIssuerApp(SafeJsonObject cardIssuerApp) {
        if (cardIssuerApp == null) {
            return null;
        }

        PtCardIssuerApp ptCardIssuerApp = new PtCardIssuerApp();
        ptCardIssuerApp.setPackageName(cardIssuerApp.getString("package_name"));
        ptCardIssuerApp.setName(cardIssuerApp.getString("name"));
        ptCardIssuerApp.setStore(cardIssuerApp.getString("store"));
        ptCardIssuerApp.setDescription(cardIssuerApp.getString("desc"));
        ptCardIssuerApp.setDownloadUrl(cardIssuerApp.getString("download_url"));

        if (!cardIssuerApp.isEmpty()) {
            if (!cardIssuerApp.isEmpty()) {
                WpLogger.logInfo(TAG, "[PO <<< RESP] Bank app icon is existed");
                ptCardIssuerApp.setCardArt(Pson2PoConverter.parseCardArt(cardIssuerApp.getJsonObject("card_art")));
            }
        }

        return ptCardIssuerApp;
    }

    /**
     * Reads a flat transaction object. The status and type strings go through the enum mappers
     * below, so unrecognised values become UNKNOWN.
     */
    public static PtTransactionData toPtTransactionData(SafeJsonObject jsonTransactionData) {
        if (jsonTransactionData == null){
            return null;
        }

        PtTransactionData transactionData = new PtTransactionData();
        transactionData.setAmount(jsonTransactionData.getString("amount"));
        transactionData.setCurrencyCode(jsonTransactionData.getString("currencyCode"));
        // The whole transaction object is passed in, because the industry and token-reference
        // fields sit beside amount and currencyCode rather than in a nested object.
        transactionData.setCustomData(toPtTransactionCustomData(jsonTransactionData));
        transactionData.setMerchantName(jsonTransactionData.getString("merchantName"));
        transactionData.setTransactionDate(jsonTransactionData.getString("transactionDate"));
        transactionData.setTransactionId(jsonTransactionData.getString("transactionId"));
        transactionData.setTransactionStatus(toPtTransactionStatus(jsonTransactionData.getString("transactionStatus")));
        transactionData.setTransactionType(toPtTransactionType(jsonTransactionData.getString("transactionType")));

        return transactionData;
    }

    /**
     * Each of the five fields is set only when isNullValue reports that the key is not null;
     * otherwise the field keeps its default in CustomData.
     */
    public static PtTransactionData.CustomData toPtTransactionCustomData(SafeJsonObject jsonCustomData) {
        if (jsonCustomData == null){
            return null;
        }

        PtTransactionData.CustomData customData = new PtTransactionData.CustomData();

        if (!jsonCustomData.isNullValue("industryCode")) {
            customData.setIndustryCode(jsonCustomData.getString("industryCode"));
        }

        if (!jsonCustomData.isNullValue("industryName")) {
            customData.setIndustryName(jsonCustomData.getString("industryName"));
        }

        if (!jsonCustomData.isNullValue("industryCatgCode")) {
            customData.setIndustryCategoryCode(jsonCustomData.getString("industryCatgCode"));
        }

        if (!jsonCustomData.isNullValue("industryCatgName")) {
            customData.setIndustryCategoryName(jsonCustomData.getString("industryCatgName"));
        }

        if (!jsonCustomData.isNullValue("tokenRefId")) {
            customData.setTokenRefId(jsonCustomData.getString("tokenRefId"));
        }

        return customData;
    }


    /**
     * Builds the details from balance, currency_code and the transaction_info array. The
     * transaction list is never null, because toPtTransactionDataList returns an empty list for a
     * null array.
     */
    public static PtTransactionDetails toPtTransactionDetails(SafeJsonObject pSrc) {
        if (pSrc == null){
            return null;
        }

        PtTransactionDetails transactionDetails = new PtTransactionDetails();
        transactionDetails.setBalance(pSrc.getString("balance"));
        transactionDetails.setCurrencyCode(pSrc.getString("currency_code"));
        transactionDetails.setTransactionInfo(toPtTransactionDataList(pSrc.getJsonArray("transaction_info")));

        return transactionDetails;
    }

    /**
     * A null array returns an empty list, unlike toPtCardInfoList, which returns null. The list is
     * presized to the array length, which is an upper bound since empty elements are skipped.
     */
    public static List<PtTransactionData> toPtTransactionDataList(PsonArray pSrcArray) {
        if (pSrcArray == null){
            return new ArrayList<>(0);
        }

        List<PtTransactionData> ptTransactionInfos = new ArrayList<>(pSrcArray.size());

        for (int idx = 0 ; idx < pSrcArray.size() ; ++idx) {
            SafeJsonObject pSrc = pSrcArray.getJsonObject(idx);
            // Empty objects are skipped, so they add no all-default transaction entries.
            if (!pSrc.isEmpty()) {
                PtTransactionData transactionData = Pson2PtConverter.toPtTransactionData(pSrc);
                if (transactionData != null) {
                    ptTransactionInfos.add(transactionData);
                }
            }
        }

        return ptTransactionInfos;
    }

    /**
     * Only "Purchase" and "Refund", ignoring case, are recognised. For example, "REFUND" gives
     * REFUND, while "Refunded" gives UNKNOWN.
     */
    public static PtTransactionType toPtTransactionType(String transactiontype) {
        if (transactiontype == null) {
            return PtTransactionType.PT_TRANSACTION_TYPE_UNKNOWN;
        }

        // Only the last two characters are logged
        String addInfo = (transactiontype.length() > 2) ? transactiontype.substring(transactiontype.length() - 2) : "";
        Logger4.debug(TAG, "convertTransactionType = " + addInfo);

        PtTransactionType type;

        if ("Purchase".equalsIgnoreCase(transactiontype)) {
            type = PtTransactionType.PT_TRANSACTION_TYPE_PURCHASE;
        } else if ("Refund".equalsIgnoreCase(transactiontype)) {
            type = PtTransactionType.PT_TRANSACTION_TYPE_REFUND;
        } else {
            type = PtTransactionType.PT_TRANSACTION_TYPE_UNKNOWN;
        }

        return type;
    }
    /**
     * Both "Approved" and "Settled" map to APPROVED, and all matches ignore case. The log shows
     * only the first character, so "Pending" logs "P" and a one-character status logs "".
     */
    public static PtTransactionStatus toPtTransactionStatus(String transactionStatus) {
        if (transactionStatus == null) {
            return PtTransactionStatus.PT_TRANSACTION_STATUS_UNKNOWN;
        }

        // Only the first character is logged
        String addInfo = (transactionStatus.length() > 1) ? transactionStatus.substring(0, 1) : "";
        Logger4.debug(TAG, "convertTransactionStatus = " + addInfo);

        PtTransactionStatus status;

        if ("Approved".equalsIgnoreCase(transactionStatus)
                || "Settled".equalsIgnoreCase(transactionStatus)) {
            status = PtTransactionStatus.PT_TRANSACTION_STATUS_APPROVED;
        } else if ("Declined".equalsIgnoreCase(transactionStatus)) {
            status = PtTransactionStatus.PT_TRANSACTION_STATUS_DECLINED;
        } else if ("Pending".equalsIgnoreCase(transactionStatus)) {
            status = PtTransactionStatus.PT_TRANSACTION_STATUS_PENDING;
        } else if ("Refunded".equalsIgnoreCase(transactionStatus)) {
            status = PtTransactionStatus.PT_TRANSACTION_STATUS_REFUNDED;
        } else {
            status = PtTransactionStatus.PT_TRANSACTION_STATUS_UNKNOWN;
        }

        return status;
    }

    /**
     * Unwraps the payload under MessageKeys.MSG_DATA. It returns null when either the outer or the
     * inner object is null or empty; otherwise it fills the IDV methods from "idv" and the token
     * from "token".
     */
    public static PtProvisionTokenResult toPtProvisionTokenResult(SafeJsonObject provisionTokenResult) {
        if (provisionTokenResult == null || provisionTokenResult.isEmpty()) {
            return null;
        }

        SafeJsonObject jsonData = provisionTokenResult.getJsonObject(MessageKeys.MSG_DATA);

        if (jsonData == null || jsonData.isEmpty()) {
            return null;
        }

        PtProvisionTokenResult ptProvisionTokenResult = new PtProvisionTokenResult();
        ptProvisionTokenResult.setIdvMethods(toPtIdvMethods(jsonData.getJsonArray("idv")));
        ptProvisionTokenResult.setToken(toPtToken(jsonData.getJsonObject("token")));

        return ptProvisionTokenResult;
    }

    /**
     * Copies the core card fields unconditionally. token_last_four, signature, presentation_modes
     * and card_tr are set only when present, so their defaults survive when the keys are absent.
     * The status goes through toPtTokenStatus, so an unknown code logs an error and becomes
     * UNKNOWN.
     */
    public static PtCardInfo toPtCardInfo(SafeJsonObject tokenInfo) {
        if (tokenInfo == null) {
            return null;
        }

        PtCardInfo ptCardInfo = new PtCardInfo();
        ptCardInfo.setEnrollmentId(tokenInfo.getString("enrollment_id"));
        ptCardInfo.setTokenId(tokenInfo.getString("token_id"));
        ptCardInfo.setCardLastFour(tokenInfo.getString("card_last_four"));

        if (tokenInfo.has("token_last_four")) {
            ptCardInfo.setTokenLastFour(tokenInfo.getString("token_last_four"));
        }

        ptCardInfo.setStatus(toPtTokenStatus(tokenInfo.getString("status")));
        ptCardInfo.setCardName(tokenInfo.getString("card_name"));
        ptCardInfo.setCardBrandName(tokenInfo.getString("card_brand_name"));

        if (tokenInfo.has("signature")) {
            ptCardInfo.setSignature(tokenInfo.getInt("signature", 0));
        }

        if (tokenInfo.has("presentation_modes")) {
            ptCardInfo.setPresentationModes(tokenInfo.getString("presentation_modes"));
        }

        if (tokenInfo.has("card_tr")) {
            ptCardInfo.setCardTr(tokenInfo.getString("card_tr"));
        }

        ptCardInfo.setCardReference(tokenInfo.getString("card_reference"));
        ptCardInfo.setTransitSupport(tokenInfo.getInt("transit_support", 0));

        return ptCardInfo;
    }


    /**
     * A null array returns null. Otherwise every element is converted and added without a null
     * check, so the list size always equals the array size and can include null entries.
     */
    public static List<PtCardInfo> toPtCardInfoList(PsonArray tokenList) {
        if (tokenList == null) {
            return null;
        }

        List<PtCardInfo> ptCardInfoList = new ArrayList<>();

        int iLoop = 0;
        int iMax = tokenList.size();
        while (iLoop < iMax) {
            ptCardInfoList.add(toPtCardInfo(tokenList.getJsonObject(iLoop)));
            iLoop++;
        }

        return ptCardInfoList;
    }
    /**
     * Builds metadata that holds only the expiry month, the expiry year and an issuer with the
     * account number, all read from the same object.
     */
    public static PtTokenMetaData toPtTokenMetaDataExpiry(SafeJsonObject cardExpiry) {
        if (cardExpiry == null) {
            return null;
        }
        PtTokenMetaData ptTokenMetaData = new PtTokenMetaData();
        ptTokenMetaData.setCardExpiryMonth(cardExpiry.getString("exp_month"));
        ptTokenMetaData.setCardExpiryYear(cardExpiry.getString("exp_year"));
        ptTokenMetaData.setCardIssuer(toPtCardIssuerAccount(cardExpiry));
        return ptTokenMetaData;
    }
}
