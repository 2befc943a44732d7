/*
 * Turns parsed PSON responses (SafeJsonObject and PsonArray) into the app's payment-operation data
 * objects: card states, card art and colour lists, card infos, terms-and-conditions lists,
 * enrollment results, identity-verification responses and transit status, plus server error
 * strings mapped to ErrorCode2 values. All members are static, and the only shared state is the
 * errorMappings list, filled once when the class loads and read by toErrorCode. Enrollment parsing
 * can take its terms from a separate file: hasTncFile decides, loadTncFromFile reads the local
 * copy, and downloadTncFile first blocks for up to 30 seconds while a transfer listener waits for
 * that file to arrive. Card-info parsing goes parseCardInfos to fillCardInfo, which applies
 * details, then colours, then arts to each CardInfoApp.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.util.FileTnCUtils;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardArtsApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardColorsApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.SelectIdvResponseApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.TncApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.TransitStatusResult;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.TncFields;
import unnamed.IdvConstants;
import unnamed.ProvisionFields;
import unnamed.FileTransferListener;
import unnamed.PsonArray;
import unnamed.SafeJsonObject;
import unnamed.WpLogger;
import unnamed.TncConstants;
import unnamed.ErrorCode2;
import unnamed.ErrorMapping;

/** Converts PSON responses into payment operation objects. */
public final class Pson2PoConverter {
    /**
     * Log tag for every message from this class, also returned by getTag so the anonymous transfer
     * listener can log with it.
     */
    public static final String TAG = Pson2PoConverter.class.getSimpleName();
    /**
     * Ordered table of server error strings and their ErrorCode2 values; toErrorCode scans it from
     * the start and stops at the first match, so an entry added later never overrides an earlier
     * key. The list is public and mutable, so anything added at runtime also joins the lookup.
     */
    public static List<ErrorMapping<String, ErrorCode2>> errorMappings = new ArrayList<>();

    static {
        // Several server strings share one code; for example every card-input problem (security
        // code, expiry, suspended, revoked) maps to ERROR_INVALID_CARDINPUT, and unknown issuer or
        // product maps to ERROR_SERVER_INVALID_BIN.
        errorMappings.add(new ErrorMapping<>("ERROR_UNKNOWN", ErrorCode2.ERROR_UNKNOWN));
        errorMappings.add(new ErrorMapping<>("EMPTY_MESSAGE", ErrorCode2.ERROR_UNKNOWN));
        errorMappings
                .add(new ErrorMapping<>("ERROR_GEAR_CONNECTION_ERROR", ErrorCode2.ERROR_GEAR_CONNECTION_ERROR));
        errorMappings.add(new ErrorMapping<>("ERROR_GEAR_CONNECTION_TIME_OUT",
                ErrorCode2.ERROR_GEAR_CONNECTION_TIME_OUT));
        errorMappings.add(new ErrorMapping<>("ERROR_ISSUER_SYSTEM_FAILED", ErrorCode2.ERROR_ISSUER_SYSTEM_FAILED));
        errorMappings.add(new ErrorMapping<>("ERROR_SERVER_INVALID_BIN", ErrorCode2.ERROR_SERVER_INVALID_BIN));
        errorMappings.add(new ErrorMapping<>("ERROR_SERVER_REJECT", ErrorCode2.ERROR_SERVER_REJECT));
        errorMappings.add(new ErrorMapping<>("ERROR_INVALID_CARD", ErrorCode2.ERROR_INVALID_CARD));
        errorMappings.add(new ErrorMapping<>("ERROR_CASD_UPDATE_FAILED", ErrorCode2.ERROR_CASD_UPDATE_FAILED));
        errorMappings.add(new ErrorMapping<>("ERROR_INVALID_CARDINPUT", ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorMappings.add(new ErrorMapping<>("ERROR_INVALID_PARAMETER", ErrorCode2.ERROR_INVALID_PARAMETER));
        errorMappings.add(new ErrorMapping<>("ERROR_PF_INTERNAL_ERROR", ErrorCode2.ERROR_PF_INTERNAL_ERROR));
        errorMappings.add(new ErrorMapping<>("ERROR_NO_RESPONSE_FROM_SERVER", ErrorCode2.ERROR_NO_RESPONSE_FROM_SERVER));
        errorMappings.add(new ErrorMapping<>("ERROR_CARD_NOT_SUPPORTED", ErrorCode2.ERROR_CARD_NOT_SUPPORTED));
        errorMappings.add(new ErrorMapping<>("ERROR_SERVER_BUSY", ErrorCode2.ERROR_SERVER_BUSY));
        errorMappings.add(new ErrorMapping<>("ERROR_CARD_ALREADY_REGISTERED", ErrorCode2.ERROR_CARD_ALREADY_REGISTERED));
        errorMappings.add(new ErrorMapping<>("ERROR_OPERATION_NOT_ALLOWED", ErrorCode2.ERROR_OPERATION_NOT_ALLOWED));
        errorMappings.add(new ErrorMapping<>("ERROR_CODE_CONTENT_DELETED", ErrorCode2.ERROR_CODE_CONTENT_DELETED));
        errorMappings.add(new ErrorMapping<>("ERROR_ID_NOT_FOUND", ErrorCode2.ERROR_ID_NOT_FOUND));
        errorMappings.add(new ErrorMapping<>("ERROR_SERVER_OUTPUT_INVALID", ErrorCode2.ERROR_SERVER_OUTPUT_INVALID));
        errorMappings.add(new ErrorMapping<>("ERROR_IDV_DATA_RETRYEXCEDED", ErrorCode2.ERROR_IDV_DATA_RETRYEXCEDED));
        errorMappings.add(new ErrorMapping<>("ERROR_DEVICE_INTEGRITY_COMPROMISED", ErrorCode2.ERROR_DEVICE_INTEGRITY_COMPROMISED));
        errorMappings.add(new ErrorMapping<>("ERROR_COULDNT_VERIFY_DEVICE_INTEGRITY", ErrorCode2.ERROR_COULDNT_VERIFY_DEVICE_INTEGRITY));
        errorMappings.add(new ErrorMapping<>("ERROR_IDV_DATA_EXPIRED", ErrorCode2.ERROR_IDV_DATA_EXPIRED));
        errorMappings.add(new ErrorMapping<>("ERROR_IDV_DATA_INVALID", ErrorCode2.ERROR_IDV_DATA_INVALID));
        errorMappings.add(new ErrorMapping<>("ERROR_IDV_DATA_MISSING", ErrorCode2.ERROR_IDV_DATA_MISSING));
        errorMappings.add(new ErrorMapping<>("ERROR_SERVER_INTERNAL_ERROR", ErrorCode2.ERROR_SERVER_INTERNAL_ERROR));
        errorMappings.add(new ErrorMapping<>("ERROR_SERVER_INVALID_BIN", ErrorCode2.ERROR_SERVER_INVALID_BIN));
        errorMappings.add(new ErrorMapping<>("ERROR_SERVER_SERVICES_UNABLE_CURRENTLY", ErrorCode2.ERROR_SERVER_SERVICES_UNABLE_CURRENTLY));
        errorMappings.add(new ErrorMapping<>("NO_MOBILE_AUTH_INFO", ErrorCode2.ERROR_NO_AUTHINFO_ON_WEARABLE));
        errorMappings.add(new ErrorMapping<>("PAYMENT_PROGRESS", ErrorCode2.ERROR_PAY_PROGRESS));
        errorMappings.add(new ErrorMapping<>("GEARENABLER_NOT_COMPLETED", ErrorCode2.GEARENABLER_NOT_COMPLETED));
        errorMappings.add(new ErrorMapping<>("GEARENABLER_FAILED", ErrorCode2.GEARENABLER_FAILED));
        errorMappings.add(new ErrorMapping<>("DEVICE_INITIALIZED_FAILED", ErrorCode2.DEVICE_INITIALIZED_FAILED));
        errorMappings.add(new ErrorMapping<>("GEAR_NOT_SUPPORT_SAMSUNG_PAY", ErrorCode2.GEAR_NOT_SUPPORT_SAMSUNG_PAY));
        errorMappings.add(new ErrorMapping<>("DEVICE_INITIALIZED_NOT_COMPLETED", ErrorCode2.DEVICE_INITIALIZED_NOT_COMPLETED));
        errorMappings.add(new ErrorMapping<>("GEAR_APP_RESET_IS_ONGOING", ErrorCode2.GEAR_APP_RESET_IS_ONGOING));
        errorMappings.add(new ErrorMapping<>("ERROR_IDV_DATA_EXPIRED_N_SELECTION_EXCEEDED", ErrorCode2.ERROR_IDV_DATA_EXPIRED_AND_SELECTION_EXCEEDED));
        errorMappings.add(new ErrorMapping<>("ERROR_IDV_DATA_SELECTION_EXCEEDED", ErrorCode2.ERROR_IDV_DATA_SELECTION_EXCEEDED));
        errorMappings.add(new ErrorMapping<>("GEAR_APP_UPDATE_IS_ONGOING", ErrorCode2.GEAR_APP_UPDATE_IS_ONGOING));
        errorMappings.add(new ErrorMapping<>("GEAR_TAKING_LOG_FOR_REPORT", ErrorCode2.GEAR_TAKING_LOG_FOR_REPORT));
        errorMappings.add(new ErrorMapping<>("ERROR_PF_PROVISION_LIMIT_EXCEEDED", ErrorCode2.ERROR_PF_PROVISION_LIMIT_EXCEEDED));
        errorMappings.add(new ErrorMapping<>("ERROR_DEVICE_TOKENS_MAX_LIMIT_REACHED", ErrorCode2.ERROR_DEVICE_TOKENS_MAX_LIMIT_REACHED));
        errorMappings.add(new ErrorMapping<>("ERROR_INVALID_SECURITY_CODE", ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorMappings.add(new ErrorMapping<>("ERROR_EXPIRED_CARD", ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorMappings.add(new ErrorMapping<>("ERROR_SUSPENDED_CARD", ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorMappings.add(new ErrorMapping<>("ERROR_REVOKED_OR_DELETED_CARD", ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorMappings.add(new ErrorMapping<>("ERROR_INVALID_EXPIRY_DATE", ErrorCode2.ERROR_INVALID_CARDINPUT));
        errorMappings.add(new ErrorMapping<>("ERROR_NOT_EXISTING_ISSUER", ErrorCode2.ERROR_SERVER_INVALID_BIN));
        errorMappings.add(new ErrorMapping<>("ERROR_NOT_EXISTING_PRODUCT", ErrorCode2.ERROR_SERVER_INVALID_BIN));
        errorMappings.add(new ErrorMapping<>("ERROR_NOT_EXISTING_CARD", ErrorCode2.ERROR_INVALID_CARD));
        errorMappings.add(new ErrorMapping<>("ERROR_NOT_EXISTING_TOKEN", ErrorCode2.ERROR_ID_NOT_FOUND));
        errorMappings.add(new ErrorMapping<>("ERROR_NOT_EXISTING_ENROLLMENT_SESSION", ErrorCode2.ERROR_NOT_EXISTING_ENROLLMENT_SESSION));
        errorMappings.add(new ErrorMapping<>("ERROR_NO_PHONE_ASSOCIATED", ErrorCode2.ERROR_ISSUER_NOT_ASSOCIATED_PHONE_NUMBER));
        errorMappings.add(new ErrorMapping<>("ERROR_SERVER_REJECT_PERMISSION_REQUIRED", ErrorCode2.ERROR_SERVER_REJECT_PERMISSION_REQUIRED));
        errorMappings.add(new ErrorMapping<>("ERROR_INVALID_CARD_HOLDER_NAME", ErrorCode2.ERROR_INVALID_CARD_HOLDER_NAME));
        errorMappings.add(new ErrorMapping<>("ERROR_EXCEEDED_MAX_ENROLL_ATTEMPTS", ErrorCode2.ERROR_EXCEEDED_MAX_ENROLL_ATTEMPTS));
        errorMappings.add(new ErrorMapping<>("ERROR_NOT_EXISTING_IDV", ErrorCode2.ERROR_NOT_EXISTING_IDV));
        errorMappings.add(new ErrorMapping<>("ERROR_SELECTED_IDV_METHOD_NOT_AVAILABLE", ErrorCode2.ERROR_SELECTED_IDV_METHOD_NOT_AVAILABLE));
    }

    /**
     * Maps a card state name to its numeric code.
     *
     * @param cardState card state name
     * @return cardState
     */
    public static int parseCardState(String cardState) {
        // Known names map to fixed codes, for example "ACTIVE" gives 0 and "SUSPENDED" gives 400;
        // matching is case-sensitive, any other name throws IllegalStateException, and a null name
        // throws NullPointerException from the string switch.
        int code;
        switch (cardState) {
            case "ACTIVE":
                code = 0;
                break;
            case "UNVERIFIED":
                code = 100;
                break;
            // "PENDING" has no body of its own, so it takes the "PENDING_PROVISION" branch and
            // also yields 700.
            case "PENDING":
                // Fall through
            case "PENDING_PROVISION":
                code = 700;
                break;
            case "PENDING_ENROLLED":
                code = 200;
                break;
            case "EXPIRED":
                code = 500;
                break;
            case "SUSPENDED":
                code = 400;
                break;
            case "DISPOSED":
                code = 600;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + cardState);
        }
        WpLogger.logInfo(TAG, "cardState : " + code);
        return code;
    }

    /**
     * Returns null only for a null input; an empty object still yields a CardArtsApp with every
     * field left at its default, unlike addCardArts, which drops empty entries.
     */
    public static CardArtsApp parseCardArt(SafeJsonObject cardArtObject) {
        if (cardArtObject == null) {
            return null;
        }
        CardArtsApp cardArtsApp = new CardArtsApp();
        if (!cardArtObject.isEmpty()) {
            cardArtsApp.setUsage(cardArtObject.getString("card_usage"));
            cardArtsApp.setCardType(cardArtObject.getString("card_type"));
            // A missing width or height becomes 0.
            cardArtsApp.setWidth(cardArtObject.getInt("card_width", 0));
            cardArtsApp.setHeight(cardArtObject.getInt("card_height", 0));
            cardArtsApp.setArtImage(cardArtObject.getString("art_image"));
        }
        return cardArtsApp;
    }

    /**
     * Never returns null: a null or empty array gives an empty list, otherwise entries are
     * appended by addCardArts, which skips empty objects, so the result can be shorter than the
     * array.
     */
    public static List<CardArtsApp> parseCardArts(PsonArray cardArtsObject) {
        List<CardArtsApp> cardArtsList = new ArrayList<>();
        if (cardArtsObject == null) {
            return cardArtsList;
        }
        if (cardArtsObject.length() > 0) {
            WpLogger.logInfo(TAG, "[PO <<< RESP] Card art size = " + cardArtsObject.length());
            addCardArts(cardArtsList, cardArtsObject);
        }
        return cardArtsList;
    }

    /**
     * Produces exactly one CardColorsApp per array entry, even for an unknown usage; a null array
     * gives an empty list.
     */
    public static List<CardColorsApp> parseCardColors(PsonArray cardColorsResult) {
        List<CardColorsApp> cardColorsList = new ArrayList<>();
        if (cardColorsResult == null) {
            return cardColorsList;
        }
        if (cardColorsResult.length() > 0) {
            // Unsupported usages are collected and logged once after the loop rather than per
            // entry.
            StringBuilder errorLog = new StringBuilder();
            for (int j = 0; j < cardColorsResult.length(); j++) {
                SafeJsonObject cardColor = cardColorsResult.getJsonObject(j);
                String cardColorUsage = "";
                // A missing usage is replaced with "" so the switch cannot throw; for example
                // usage "SHADOW" or none falls to default and the entry is still added with usage
                // "" and its colour code.
                switch (cardColor.getString("color_usage") != null ? cardColor.getString("color_usage") : "") {
                    case "TEXT":
                        cardColorUsage = "TEXT";
                        break;
                    case "FOREGROUND":
                        cardColorUsage = "FOREGROUND";
                        break;
                    case "BACKGROUND":
                        cardColorUsage = "BACKGROUND";
                        break;
                    default:
                        errorLog.append("[PO <<< RESP] Unsupported usage\n");
                        break;
                }
                CardColorsApp cardColorsApp = new CardColorsApp();
                cardColorsApp.setColorCode(cardColor.getString("color_code"));
                cardColorsApp.setUsage(cardColorUsage);
                cardColorsList.add(cardColorsApp);
            }
            if (errorLog.length() > 0) {
                WpLogger.logInfo(TAG, errorLog.toString());
            }
        }
        return cardColorsList;
    }

    /**
     * The enrollment id is always read from the response itself, even when the terms come from a
     * file; a null response returns null, and UnsupportedEncodingException can come from
     * parseTncs.
     */
    public static EnrollCardResultApp parseEnrollCardResultApp(SafeJsonObject jsonObject) throws UnsupportedEncodingException {
        if (jsonObject == null) {
            return null;
        }
        EnrollCardResultApp result = new EnrollCardResultApp();
        result.setEnrollmentId(jsonObject.getString("enrollment_id"));
        // When the response names a tnc_file, the "tnc" array is read from that file's JSON
        // instead of the response, which may block while the file is downloaded.
        SafeJsonObject tncJson = hasTncFile(jsonObject) ? loadTncFromFile(jsonObject) : jsonObject;
        TncFields tncFields = TncConstants.FIELDS;
        // A missing "tnc" array leaves the result's terms list null, because parseTncs returns
        // null for a null array.
        result.setTncList(parseTncs(tncJson.getJsonArray("tnc")));

        return result;
    }

    /**
     * Same flow as parseEnrollCardResultApp, but here the enrollment id is read from the same
     * object as the terms, so with a tnc_file it comes from the file's JSON rather than the
     * response.
     */
    public static EnrollCardResultSDK parseEnrollCardResultSdk(SafeJsonObject jsonObject) throws
            UnsupportedEncodingException {
        if (jsonObject == null) {
            return null;
        }
        EnrollCardResultSDK result = new EnrollCardResultSDK();
        SafeJsonObject tncJson = hasTncFile(jsonObject) ? loadTncFromFile(jsonObject) : jsonObject;
        result.setEnrollmentId(tncJson.getString("enrollment_id"));
        TncFields tncFields = TncConstants.FIELDS;
        result.setTncList(parseTncs(tncJson.getJsonArray("tnc")));

        return result;
    }

    /**
     * Matches ignoring case against errorMappings, so "error_expired_card" gives
     * ERROR_INVALID_CARDINPUT; an unknown or null string leaves ERROR_UNDEFINED, since
     * equalsIgnoreCase returns false for null.
     */
    public static ErrorCode2 toErrorCode(String errorString) {
        ErrorCode2 errorCode = ErrorCode2.ERROR_UNDEFINED;
        for (ErrorMapping<String, ErrorCode2> pair : Pson2PoConverter.errorMappings) {
            if (pair.key.equalsIgnoreCase(errorString)) {
                errorCode = pair.value;
                break;
            }
        }
        return errorCode;
    }

    /**
     * Never returns null; entries are skipped when the object is empty, its meta_data is empty, or
     * fillCardInfo rejects it, so the result may hold fewer cards than the array.
     */
    public static ArrayList<CardInfoApp> parseCardInfos(PsonArray respArray) {
        ArrayList<CardInfoApp> cardInfoList = new ArrayList<>();
        if (respArray == null) {
            return cardInfoList;
        }

        int respArraySize = respArray.length();
        for (int i = 0; i < respArraySize; i++) {
            SafeJsonObject objectCardInfo = respArray.getJsonObject(i);
            if (objectCardInfo.isEmpty()) {
                continue;
            }

            String tokenId = objectCardInfo.getString("id");
            ProvisionFields provisionFields = IdvConstants.PROVISION_FIELDS;
            SafeJsonObject tokenMetaData = objectCardInfo.getJsonObject("meta_data");
            // The card is built from the "id" field before the metadata is applied; it is only
            // kept when metadata filling succeeds.
            CardInfoApp cardInfo = new CardInfoApp(tokenId);
            if (!tokenMetaData.isEmpty() && fillCardInfo(cardInfo, tokenMetaData)) {
                cardInfoList.add(cardInfo);
            }
        }
        return cardInfoList;
    }

    /**
     * The input must not be null, since fields are read straight away.
     */
    public static SelectIdvResponseApp parseSelectIdvResponse(SafeJsonObject jsonObject) {
        SelectIdvResponseApp response = new SelectIdvResponseApp();

        String methodId = jsonObject.getString("method_id");
        // Defaults when absent: expiry_max and max_retry become -1, code_length and expiry_time
        // become 0.
        int expiryMax = jsonObject.getInt("expiry_max", -1);
        int codeLength = jsonObject.getInt("code_length", 0);
        int maxRetry = jsonObject.getInt("max_retry", -1);
        long expiryTime = jsonObject.getLong("expiry_time", 0L);

        // Fields are stored by this fixed mapping: method_id as the idv code, expiry_time as the
        // timestamp, code_length as the request code, expiry_max as the result code, and max_retry
        // as the selected index; callers read them back through those setters' getters.
        response.setIdvCode(methodId);
        response.setTimestamp(expiryTime);
        response.setRequestCode(codeLength);
        response.setResultCode(expiryMax);
        response.setSelectedIndex(maxRetry);

        WpLogger.logInfo(TAG, "[PO <<< RESP] IDV info = " + response);
        return response;
    }

    /**
     * A null array returns null, while an empty array returns an empty list and logs; callers can
     * therefore tell an absent field from an empty one.
     */
    public static List<TncApp> parseTncs(PsonArray jsonArrayTnc)
            throws UnsupportedEncodingException {
        if (jsonArrayTnc == null) {
            return null;
        }
        List<TncApp> tncList = new ArrayList<>();
        if (jsonArrayTnc.length() > 0) {
            StringBuilder errorLog = new StringBuilder();
            for (int j = 0; j < jsonArrayTnc.length(); j++) {
                SafeJsonObject psonTnc = jsonArrayTnc.getJsonObject(j);
                TncApp tnc = new TncApp();
                tnc.setType(psonTnc.getString("type"));
                // Each entry's "content" is Base64 text without line wraps; it is turned into
                // UTF-8 bytes and decoded to raw bytes, and the "UTF-8" name lookup is what
                // declares UnsupportedEncodingException.
                byte[] content = Base64.decode(psonTnc.getString("content").getBytes("UTF-8"), Base64.NO_WRAP);
                tnc.setUrl(psonTnc.getString("url"));
                tnc.setContent(content);
                tncList.add(tnc);
            }
            if (errorLog.length() > 0) {
                WpLogger.logDebug(TAG, errorLog.toString());
            }
        } else {
            WpLogger.logInfo(TAG, "tnc is null");
        }
        return tncList;
    }

    /**
     * A null input returns null; missing fields default to nfc_status 0 and is_pay_app_default -1,
     * with a missing enrollment id passed on as read.
     */
    public static TransitStatusResult parseTransitStatus(SafeJsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        TransitStatusResult transitStatusResult = new TransitStatusResult();

        int nfcStatus = jsonObject.getInt("nfc_status", 0);
        String enrollmentId = jsonObject.getString("enrollment_id");
        int isPayAppDefault = jsonObject.getInt("is_pay_app_default", -1);

        transitStatusResult.setNfcStatus(nfcStatus);
        transitStatusResult.setEnrollmentId(enrollmentId);
        transitStatusResult.setPayAppDefault(isPayAppDefault);

        return transitStatusResult;
    }

    /**
     * Needs a "tnc_file" value naming the file; without it this throws IllegalArgumentException,
     * even when hasTncFile was true because the key held null.
     */
    public static SafeJsonObject loadTncFromFile(SafeJsonObject jsonObject) {
        String tncPath = jsonObject.getString("tnc_file");
        if (tncPath == null) {
            throw new IllegalArgumentException("Invalid path");
        }

        // The name is resolved to a local file; if it is not there yet, the call blocks in
        // downloadTncFile until the transfer completes or 30 seconds pass, then reads the same
        // file either way.
        File file = FileTnCUtils.getEulaFile(MediatorHolder.getContext(), tncPath);
        byte[] contents;
        if (!file.exists()) {
            downloadTncFile(tncPath);

            contents = FileTnCUtils.readFileBytes(file);
        } else {
            contents = FileTnCUtils.readFileBytes(file);
        }

        // An empty read, for example when no file arrived within the wait, throws instead of
        // returning an empty object.
        if (contents.length == 0) {
            throw new IllegalArgumentException("no file of TnC");
        }

        // The file bytes are decoded as UTF-8 and parsed as one JSON object, which callers then
        // read "tnc" and possibly "enrollment_id" from.
        return SafeJsonObject.from(new String(contents, StandardCharsets.UTF_8));
    }

    /**
     * Appends to the caller's list rather than returning a new one; empty objects are skipped, and
     * a missing width or height becomes 0.
     */
    public static void addCardArts(List<CardArtsApp> cardArtsList, PsonArray jsonArray) {
        int jsonArraySize = jsonArray.length();
        for (int i = 0; i < jsonArraySize; i++) {
            SafeJsonObject cardArtObject = jsonArray.getJsonObject(i);
            CardArtsApp cardArt = new CardArtsApp();
            if (!cardArtObject.isEmpty()) {
                cardArt.setUsage(cardArtObject.getString("card_usage"));
                cardArt.setCardType(cardArtObject.getString("card_type"));
                cardArt.setWidth(cardArtObject.getInt("card_width", 0));
                cardArt.setHeight(cardArtObject.getInt("card_height", 0));
                cardArt.setArtImage(cardArtObject.getString("art_image"));
                cardArtsList.add(cardArt);
            }
        }
    }

    /**
     * Returns false, leaving the card untouched, when the card is null or the metadata empty;
     * otherwise applies details, colours and arts in that order and returns true.
     */
    public static boolean fillCardInfo(CardInfoApp cardInfoApp,
                                       SafeJsonObject tokenMetaData) {
        WpLogger.logInfo(TAG, "[PO <<< RESP] etProvisionTokenMetaData.");

        if (cardInfoApp == null || tokenMetaData.isEmpty()) {
            WpLogger.logInfo(TAG, "[PO <<< RESP] setProvisionTokenMetaData" +
                    " - cardInfo or tokenMetaData is null");
            return false;
        }

        applyCardDetails(cardInfoApp, tokenMetaData);
        applyCardColors(cardInfoApp, tokenMetaData);
        applyCardArts(cardInfoApp, tokenMetaData);
        return true;
    }

    public static void applyCardDetails(
            CardInfoApp cardInfoApp,
            SafeJsonObject tokenMetaData) {
        // card_type, card_display_name, card_tag and card_tr are set only when non-null and
        // non-empty, while card_last_four and card_network are skipped only for "", so a null from
        // getString still reaches their setters.
        String cardType = tokenMetaData.getString("card_type");
        if (!TextUtils.isEmpty(cardType)) {
            cardInfoApp.setType(cardType);
        }

        String cardLastFour = tokenMetaData.getString("card_last_four");
        if (!"".equals(cardLastFour)) {
            cardInfoApp.setNumber(cardLastFour);
        }

        String cardNetwork = tokenMetaData.getString("card_network");
        if (!"".equals(cardNetwork)) {
            cardInfoApp.setNetwork(cardNetwork);
        }

        // A timestamp of 0, which is also the default when the key is absent, leaves the card's
        // provisioned time unchanged.
        long provisionedTime = tokenMetaData.getLong("provisioned_timestamp", 0);
        if (provisionedTime != 0) {
            cardInfoApp.setProvisionedTime(provisionedTime);
        }

        String cardName;
        if (tokenMetaData.has("card_display_name")) {
            cardName = tokenMetaData.getString("card_display_name");
            if (!TextUtils.isEmpty(cardName)) {
                cardInfoApp.setName(cardName);
            }
        }

        String cardTag;
        if (tokenMetaData.has("card_tag")) {
            cardTag = tokenMetaData.getString("card_tag");
            if (!TextUtils.isEmpty(cardTag)) {
                cardInfoApp.setCardTag(cardTag);
            }
        }

        String cardTR;
        if (tokenMetaData.has("card_tr")) {
            cardTR = tokenMetaData.getString("card_tr");
            if (!TextUtils.isEmpty(cardTR)) {
                cardInfoApp.setCardTr(cardTR);
            }
        }

        // Only the issuer's "name" is used; an empty issuer object leaves the card's issuer
        // unchanged.
        SafeJsonObject cardIssuer = tokenMetaData.getJsonObject("card_issuer");
        if (!cardIssuer.isEmpty()) {
            cardInfoApp.setIssuer(cardIssuer.getString("name"));
        }
    }

    /**
     * Always replaces the card's art list, with an empty list when "card_arts" is missing or
     * empty, so earlier arts are never kept.
     */
    public static void applyCardArts(CardInfoApp cardInfoApp, SafeJsonObject tokenMetaData) {
        PsonArray cardArtArray = tokenMetaData.getJsonArray("card_arts");
        ArrayList<CardArtsApp> cardArtsList = new ArrayList<>();
        if (cardArtArray != null && cardArtArray.length() > 0) {
            WpLogger.logInfo(TAG, "[PO <<< RESP] Card art size = " + cardArtArray.length());
            addCardArts(cardArtsList, cardArtArray);
        }
        cardInfoApp.setArts(cardArtsList);
    }

    /**
     * Merges every colour entry into a single CardColorsApp, and that one object is always stored,
     * even with no entries: a "TEXT" entry sets its usage to "TEXT", while "FOREGROUND" and
     * "BACKGROUND" entries both write its colour code, so the last such entry wins.
     */
    public static void applyCardColors(CardInfoApp cardInfoApp, SafeJsonObject tokenMetaData) {
        PsonArray cardColorArray = tokenMetaData.getJsonArray("card_colors");
        ArrayList<CardColorsApp> cardColorsList = new ArrayList<>();

        CardColorsApp cardColorsApp = new CardColorsApp();
        // getJsonArray must return an array here, since its length is read without a null check.
        if (cardColorArray.length() > 0) {
            StringBuilder errorLog = new StringBuilder();
            for (int j = 0; j < cardColorArray.length(); j++) {
                SafeJsonObject cardColor = cardColorArray.getJsonObject(j);

                String cardColorUsage = cardColor.getString("color_usage");
                if ("TEXT".equals(cardColorUsage)) {
                    cardColorsApp.setUsage(cardColor.getString("color_usage"));
                } else if ("FOREGROUND".equals(cardColorUsage)) {
                    cardColorsApp.setColorCode(cardColor.getString("color_code"));
                } else if ("BACKGROUND".equals(cardColorUsage)) {
                    cardColorsApp.setColorCode(cardColor.getString("color_code"));
                } else {
                    errorLog.append("[PO <<< RESP] Unsupported usage\n");
                }
            }
            if (errorLog.length() > 0) {
                WpLogger.logInfo(TAG, errorLog.toString());
            }
        }

        cardColorsList.add(cardColorsApp);

        cardInfoApp.setColors(cardColorsList);
    }

    /**
     * Blocks the calling thread until the listener opens the condition or 30 seconds pass; there
     * is no signal for which of the two happened, so loadTncFromFile just reads the file
     * afterwards.
     */
    public static void downloadTncFile(String tncPath) {
        ConditionVariable conditionVariable = new ConditionVariable();
        // The same listener is registered with the provider manager and with FileItemManager under
        // "_EULA.txt", and both registrations are dropped after the wait, the provider one by
        // registering null.
        FileTransferListener listener = createTransferListener(tncPath, conditionVariable);
        WearableProviderManager.getInstance().registerFileTransferListener(listener);
        FileItemManager.addListener("_EULA.txt", listener);
        conditionVariable.block(30_000);
        WearableProviderManager.getInstance().registerFileTransferListener(null);
        FileItemManager.removeListener("_EULA.txt");
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Builds the listener that ends the wait in downloadTncFile; getFile returns null, and only a
     * completed transfer whose name equals tncPath, ignoring case, opens the condition.
     */
    public static FileTransferListener createTransferListener(final String tncPath,
                                                              final ConditionVariable conditionVariable) {
        return new FileTransferListener() {
            @Override
            public File getFile() {
                return null;
            }

            @Override
            public void onTransferCompleted(String fileName) {
                WpLogger.logVerbose(getTag(), "onTransferCompleted : " + fileName);
                // Transfers of other files are logged and ignored, so the wait keeps running until
                // the matching file arrives or the timeout ends it.
                if (tncPath.equalsIgnoreCase(fileName)) {
                    conditionVariable.open();
                }
            }
        };
    }

    /**
     * Checks only that the key is present; a null value still counts, and loadTncFromFile then
     * rejects it.
     */
    public static boolean hasTncFile(SafeJsonObject jsonObject) {
        return jsonObject.has("tnc_file");
    }

}
