/*
 * Static helpers for a card-onboarding flow. They insert and remove a placeholder provisioning
 * card in SpayCardManager, derive an onboarding CardStatus from values stored in
 * SolarisPreferences, decide whether a receipt qualifies for repayment, and format, mask or load
 * card numbers and images. Several methods rely on the same fixed markers: insertDummyCard writes
 * the enrollment id "ProvDummyCardEnrollId", which removeDummyCard and getCardStatus look for, and
 * the card type "CARD_TYPE_PROVISIONING_DUMMY", which isDummyCard checks. Stored JSON for MCC and
 * partner info is parsed with Gson on every call rather than cached.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.common.util.SpayImageUtils;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.solaris.model.Forbidden;
import com.samsung.android.samsungpay.gear.solaris.model.GetMccResp;
import com.samsung.android.samsungpay.gear.solaris.model.Partners;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhoneCodes.CardStatus;

public class CardUtils {
    /**
     * Log tag used by every WpLogger call in this class.
     */
    public static final String TAG = "l84";

    /**
     * Builds a CardInfoVO from the fixed JSON below, records a logo card art whose URL comes from
     * SolarisPreferences, then adds the card and reloads the card list. It returns early when any
     * card already exists, so it only ever adds the placeholder to an empty list.
     */
    public static void insertDummyCard() {
        if (SpayCardManager.getInstance().getCardInfoList().size() > 0)
            return;

        // Fields given as empty strings here are skipped by the isEmpty checks below, so those
        // CardInfoVO fields keep the constructor's values. Keys absent from this JSON, such as
        // securityCode, also come back from optString as empty strings.
        String dummyCardsData = "{\"enrollmentId\":\"ProvDummyCardEnrollId\",\"tokenId\":\"ProvDummyCardEnrollId\",\"cardBrand\":\"VI\",\"channel\":\"\",\"cardLastFour\":\"\",\"tokenLastFour\":\"\",\"cardType\":\"CARD_TYPE_PROVISIONING_DUMMY\",\"cardName\":\"SamsungPayCard\",\"issuerCountryCode\":\"\",\"issuerName\":\"Solaris\",\"cardArt\":\"\",\"companyContactEmail\":\"\",\"companyContactPhone\":\"\",\"companyContactUrl\":\"\",\"companyImageUrl\":\"\",\"partnerInfo\": [{\"partnerInfoType\":\"\",\"partnerInfoName\":\"\",\"partnerInfoImageUrl\":\"\",\"partnerInfoLink\":\"\",\"partnerInfoUpdateDate\":\"\",\"urlScheme\":\"\"}]}";
        try {
            JSONObject jsonObject = new JSONObject(dummyCardsData);
            // Unlike optString, get throws JSONException when the key is missing, so the
            // enrollment id is the only field whose absence aborts the insert through the catch
            // below.
            String enrollmentId = (String) jsonObject.get("enrollmentId");
            String tokenId = jsonObject.optString("tokenId");
            String cardBrand = jsonObject.optString("cardBrand");
            String channel = jsonObject.optString("channel");
            String cardLastFour = jsonObject.optString("cardLastFour");
            String tokenLastFour = jsonObject.optString("tokenLastFour");
            String cardType = jsonObject.optString("cardType");
            String securityCode = jsonObject.optString("securityCode");
            String cardName = jsonObject.optString("cardName");
            String companyContactEmail = jsonObject.optString("companyContactEmail");
            String companyContactPhone = jsonObject.optString("companyContactPhone");
            String companyContactUrl = jsonObject.optString("companyContactUrl");
            String companyImageUrl = jsonObject.optString("companyImageUrl");
            String cardCategoryType = jsonObject.optString("cardCategoryType");
            String cardListReorderIndex = jsonObject.optString("cardListReorderIndex");
            String issuerCountryCode = jsonObject.optString("issuerCountryCode");
            String issuerName = jsonObject.optString("issuerName");

            CardInfoVO cardInfo = new CardInfoVO(enrollmentId);
            cardInfo.cardState = 2000;
            if (!TextUtils.isEmpty(tokenId)) {
                cardInfo.tokenId = tokenId;
            }
            if (!TextUtils.isEmpty(cardBrand)) {
                cardInfo.cardBrand = cardBrand;
            }
            if (!TextUtils.isEmpty(channel)) {
                cardInfo.channel = channel;
            }
            if (!TextUtils.isEmpty(cardLastFour)) {
                cardInfo.cardLastDigits = cardLastFour;
            }
            if (!TextUtils.isEmpty(tokenLastFour)) {
                cardInfo.tokenLastDigits = tokenLastFour;
            }
            if (!TextUtils.isEmpty(cardType)) {
                cardInfo.cardType = cardType;
            }
            if (!TextUtils.isEmpty(cardName)) {
                cardInfo.cardName = cardName;
            }
            if (!TextUtils.isEmpty(companyContactEmail)) {
                cardInfo.issuerCompanyContactEmail = companyContactEmail;
            }
            if (!TextUtils.isEmpty(companyContactPhone)) {
                cardInfo.issuerCompanyContactPhone = companyContactPhone;
            }
            if (!TextUtils.isEmpty(companyContactUrl)) {
                cardInfo.issuerCompanyContactUrl = companyContactUrl;
            }
            if (!TextUtils.isEmpty(companyImageUrl)) {
                cardInfo.issuerCompanyImageUrl = companyImageUrl;
            }
            if (!TextUtils.isEmpty(issuerCountryCode)) {
                cardInfo.issuerCountryCode = issuerCountryCode;
            }
            if (!TextUtils.isEmpty(issuerName)) {
                cardInfo.issuerName = issuerName;
            }

            // The card art is recorded before the card is added and the list reloaded, and the
            // same stored URL is passed for both URL arguments.
            String url = SolarisPreferences.getInstance().getDummyImg();
            CardArtManagerFactory.getCardArtManager(cardInfo).updateCardArt(CardArtInfoVO.CardArtType.CARD_ART_TYPE_LOGO, url, url, "");
            SpayCardManager spayCardManager = SpayCardManager.getInstance();
            spayCardManager.addCard(cardInfo);
            spayCardManager.reloadCards();
            WpLogger.info(TAG, "Provisioning Dummy card inserted ");

        } catch (JSONException e) {
            // Reached only on a JSON failure; the card is then not added and the method returns
            // normally after logging.
            WpLogger.error(TAG, e.toString());
            WpLogger.info(TAG, "Provisioning Dummy card NOT inserted ");
        }
    }

    public static boolean isForbiddenMcc(String mccCode) {
        // A null or empty MCC counts as forbidden, so a receipt without a merchant category code
        // always fails the MCC test in isRepaymentAvailable.
        if (TextUtils.isEmpty(mccCode)) return true;

        // The list is re-parsed from preferences on each call, and it is empty when no MCC info is
        // stored, so every non-empty code is then allowed.
        ArrayList<Forbidden> forbiddenMccList = getForbiddenMccList();
        if (forbiddenMccList != null) {
            for (Forbidden forbidden : forbiddenMccList) {
                // The comparison is exact, so "123" does not match "0123".
                if (TextUtils.equals(forbidden.code, mccCode)) {
                    WpLogger.verbose(TAG, "forbidden mcc");
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean removeDummyCard() {
        SpayCardManager spayCardManager = SpayCardManager.getInstance();
        // Looks the placeholder up by the same fixed enrollment id that insertDummyCard writes.
        // The method returns removeCard's result, and reloadCards runs whether or not the removal
        // succeeded.
        CardInfoVO cardInfo = spayCardManager.getCardByEnrollmentId("ProvDummyCardEnrollId");
        boolean removed = spayCardManager.removeCard(cardInfo, false);
        spayCardManager.reloadCards();
        return removed;
    }

    /**
     * Derives the onboarding state in priority order. A stored card id decides the result on its
     * own; otherwise a missing person id gives STATUS_NOT_DETERMINED; otherwise the identification
     * status is mapped, and an enrollment in progress overrides that mapping.
     */
    public static CardStatus getCardStatus() {

        String userId = SolarisPreferences.getInstance().getPersonId();
        String cardId = SolarisPreferences.getInstance().getCardId();
        String enrollmentId = SolarisPreferences.getInstance().getCardEnrollmentId();
        String identificationStatusType = SolarisPreferences.getInstance().getIdentStatus();
        String accountStatus = SolarisPreferences.getInstance().getAccLockStatus();
        String cardStatus = SolarisPreferences.getInstance().getCardStatus();
        ApplicationStep step = SolarisPreferences.getInstance().getCurrentStep();
        if (!TextUtils.isEmpty(cardId)) {
            // A card id with no real enrollment (the id is empty or still the placeholder) still
            // needs activation, unless the flow stopped at CARD_REG_BLOCKED with a debit block or
            // an inactive card. Example: step CARD_REG_BLOCKED, account status "NO_BLOCK" and card
            // status "INACTIVE" give STATUS_ACCOUNT_SUSPENDED.
            if (TextUtils.isEmpty(enrollmentId) || "ProvDummyCardEnrollId".equals(enrollmentId)) {
                if (ApplicationStep.CARD_REG_BLOCKED.equals(step) && ("DEBIT_BLOCK".equals(accountStatus) || "INACTIVE".equals(cardStatus))) {
                    return CardStatus.STATUS_ACCOUNT_SUSPENDED;
                }

                return CardStatus.STATUS_ACTIVATE_CARD;
            }
            // A card id paired with a real enrollment id yields STATUS_NOT_DETERMINED.
            return CardStatus.STATUS_NOT_DETERMINED;
        }

        if (TextUtils.isEmpty(userId)) {
            return CardStatus.STATUS_NOT_DETERMINED;
        }

        CardStatus result;
        // A null status and any unrecognised status string both fall back to STATUS_ACTIVATE_CARD.
        if (identificationStatusType != null) {
            switch (identificationStatusType) {
                case "IDENTIFICATION_CANCELED":
                    result = CardStatus.STATUS_VERIFICATION_NEEDED;
                    break;
                case "IDENTIFICATION_UNDER_REVIEW":
                    result = CardStatus.STATUS_UNDER_REVIEW;
                    break;
                case "IDENTIFICATION_POSITIVE":
                    result = CardStatus.STATUS_VERIFICATION_COMPLETED;
                    break;
                case "IDENTIFICATION_INFORMATION_NEEDED":
                    result = CardStatus.STATUS_INFORMATION_NEEDED;
                    break;
                case "IDENTIFICATION_NEGATIVE":
                    result = CardStatus.STATUS_CARD_NOT_ISSUED;
                    break;
                default:
                    result = CardStatus.STATUS_ACTIVATE_CARD;
                    break;
            }
        } else {
            result = CardStatus.STATUS_ACTIVATE_CARD;
        }

        // Checked last, so it replaces any mapped identification result but never the card-id or
        // missing-person outcomes above. Example: "IDENTIFICATION_NEGATIVE" with an enrollment in
        // progress returns STATUS_ENROLLMENT_IS_PROGRESSING.
        return SolarisPreferences.getInstance().isEnrollmentInProgress() ? CardStatus.STATUS_ENROLLMENT_IS_PROGRESSING : result;
    }

    /**
     * Strips spaces, then emits groups of four characters, each followed by a space, until at most
     * four remain, and appends the rest. Example: "1234 5678 9012 345" becomes "123456789012345"
     * and then "1234 5678 9012 345". Input of four characters or fewer is returned with its spaces
     * removed and no grouping.
     */
    public static String formatCardNumber(String cardNumber) {
        String number = cardNumber;
        StringBuilder result = new StringBuilder();

        number = number.replaceAll(" ", "");

        if (number.length() > 4) {
            while (true) {
                if (4 < number.length()) {
                    result.append(number.substring(0, 4) + " ");
                    number = number.substring(4);
                } else {
                    break;
                }
            }

            if (number.length() >= 1) {
                result.append(number);
            }

            number = result.toString();
        }

        return number;
    }

    /**
     * Parses the stored MCC JSON into GetMccResp and returns its mcc.forbidden list. An empty
     * preference or a parse error yields a new empty list.
     */
    public static ArrayList<Forbidden> getForbiddenMccList() {
        String mccInfo = SolarisPreferences.getInstance().getMccInfo();
        if (!TextUtils.isEmpty(mccInfo)) {
            Gson parser = new Gson();
            GetMccResp mccResp;

            try {
                mccResp = parser.fromJson(mccInfo, GetMccResp.class);
            } catch (ApiException | JsonParseException e) {
                WpLogger.error(TAG, "JsonSyntaxException. " + e);
                return new ArrayList<>();
            }

            return mccResp.mcc.forbidden;
        }

        return new ArrayList<>();
    }

    /**
     * Returns the customer-service phone of the first entry in the stored partner JSON. An empty
     * preference or a parse failure gives an empty string.
     */
    public static String getPartnerPhone() {
        String partners = SolarisPreferences.getInstance().getPartnerInfo();
        if (!TextUtils.isEmpty(partners)) {
            Gson parser = new Gson();
            Partners partnersObj;

            try {
                partnersObj = parser.fromJson(partners, Partners.class);
            } catch (ApiException | JsonParseException e) {
                WpLogger.error(TAG, "JsonSyntaxException. " + e);
                return "";
            }

            return partnersObj.partners.get(0).cs.phone;
        }

        return "";
    }

    /**
     * Parses the same preference as getPartnerPhone, with the same fallbacks, but returns the
     * first partner's name.
     */
    public static String getPartnerName() {
        String partners = SolarisPreferences.getInstance().getPartnerInfo();
        if (!TextUtils.isEmpty(partners)) {
            Gson parser = new Gson();
            Partners partnersObj;

            try {
                partnersObj = parser.fromJson(partners, Partners.class);
            } catch (ApiException | JsonParseException e) {
                WpLogger.error(TAG, "JsonSyntaxException. " + e);
                return "";
            }

            return partnersObj.partners.get(0).name;
        }

        return "";
    }

    /**
     * Keeps only the last four characters behind a fixed mask prefix. Example: "1234567890123456"
     * becomes "+**-***-***-3456", while a shorter input such as "123" is appended whole as
     * "+**-***-***-123".
     */
    public static String maskCardNumber(String cardNumber) {
        return (cardNumber.length() > 4) ? "+**-***-***-" + cardNumber.substring(cardNumber.length() - 4)
                : "+**-***-***-" + cardNumber;
    }

    /**
     * Each failed condition appends its own code character, so an empty builder means every check
     * passed; the codes only feed the debug log. Example: a "Purchase" receipt with a loanId and
     * an amount below 10000 minor units, with all account checks passing, produces "24" and
     * returns false.
     */
    public static boolean isRepaymentAvailable(ReceiptInfoVO receiptInfoVO) {
        StringBuilder sb = new StringBuilder();

        try {
            if (receiptInfoVO == null) {
                WpLogger.debug(TAG, "not repayment supported : it's null");
                return false;
            } else {
                // Only the "Purchase" and "Settled" transaction types pass; any other type,
                // including null, adds "0".
                sb.append("Purchase".equals(receiptInfoVO.transactionType) || "Settled".equals(receiptInfoVO.transactionType) ? "" : "0");
                sb.append("Refunded".equals(receiptInfoVO.transactionStatus) ? "1" : "");
                sb.append(TextUtils.isEmpty(receiptInfoVO.loanId) ? "" : "2");
                sb.append(TextUtils.isEmpty(SolarisPreferences.getInstance().getRepaymentAccount()) ? "3" : "");
                sb.append(CurrencyUtil.toMinorUnits(receiptInfoVO.amount, receiptInfoVO.currencyCode) >= 10000 ? "" : "4");
                sb.append("ACTIVE".equals(SolarisPreferences.getInstance().getAccStatus()) ? "" : "5");
                sb.append("NO_BLOCK".equals(SolarisPreferences.getInstance().getAccLockStatus()) ? "" : "6");
                sb.append("NO_BLOCK".equals(SolarisPreferences.getInstance().getCardBlockStatus()) ? "" : "7");
                sb.append(receiptInfoVO.transactionId.startsWith("TX_TIME_ID") ? "8" : "");
                // This goes through isForbiddenMcc, so an empty merchant category code also adds
                // "9".
                sb.append(isForbiddenMcc(receiptInfoVO.merchantCategoryCode) ? "9" : "");
                sb.append(SolarisPreferences.getInstance().isAccountClosed() ? "A" : "");

                if (!TextUtils.isEmpty(sb)) {
                    // The log shows only the first two and last two characters of the transaction
                    // id plus its hashCode, never the whole id.
                    WpLogger.debug(TAG, " why " + receiptInfoVO.transactionId.substring(0, 2)
                            + "hashed(" + receiptInfoVO.transactionId.hashCode() + ")"
                            + receiptInfoVO.transactionId.substring(receiptInfoVO.transactionId.length() - 2)
                            + " not repayment supported : " + sb.toString());
                }
            }
        } catch (Exception e) {
            WpLogger.warn(TAG, "isAvailableRepayment error " + e.getMessage());
        }

        return TextUtils.isEmpty(sb.toString());
    }

    public static void setDefaultCardImage(Context context, ImageView imgView) {
        // The drawable from CardHolderNameConfig must be a BitmapDrawable, or the cast throws
        // ClassCastException before the card mask is applied.
        Bitmap br = ((BitmapDrawable) CardHolderNameConfig.getInstance().getDrawable(R.drawable.default_card)).getBitmap();
        imgView.setImageBitmap(SpayImageUtils.imageMasking(context, br, R.drawable.pay_compapp_card_mask, 0, 0));
    }

    /**
     * Runs asynchronously. The view keeps its current image until Volley delivers a bitmap, and an
     * error only writes a log line.
     */
    public static void loadCardImageFromServer(final Context context, String url, final String description, final ImageView imgView) {
        WpLogger.info(TAG, "setDefaultImageFromServer");
        ImageLoaderProvider.getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                Bitmap bitmap = imageContainer.getBitmap();
                // Volley's ImageLoader can call onResponse with a null bitmap before the load
                // completes, so the image and the content description change only once a real
                // bitmap arrives.
                if (bitmap != null) {
                    imgView.setImageBitmap(SpayImageUtils.imageMasking(context, bitmap, R.drawable.pay_compapp_card_mask, 0, 0));
                    imgView.setContentDescription(description);
                }
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                WpLogger.error(TAG, "onErrorResponse : " + e.getLocalizedMessage());
            }
        });
    }

    public static String getEnrollmentMode() {
        // Encodes the enrollment flag as "1" for a new enrollment and "2" otherwise.
        return SolarisPreferences.getInstance().isNewEnrollment() ? "1" : "2";
    }

    public static boolean isDummyCard(CardInfoVO cardInfo) {
        // Returns false whenever the FEATURE_ENABLE_SOLARIS_CARD flag is off, even for a card
        // whose type matches the one insertDummyCard writes.
        return FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") && cardInfo != null && TextUtils.equals(cardInfo.cardType, "CARD_TYPE_PROVISIONING_DUMMY");
    }

    /**
     * The Solaris card: its dummy before issuance, or the card enrolled by the Solaris onboarding.
     */
    public static boolean isSolarisCard(CardInfoVO cardInfo) {
        if (cardInfo == null || !FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            return false;
        }
        String solarisEnrollmentId = SolarisPreferences.getInstance().getCardEnrollmentId();
        // Without the emptiness check, a card whose enrollmentId is also null or empty would match
        // when no id is stored, because TextUtils.equals treats two nulls or two empty strings as
        // equal.
        return isDummyCard(cardInfo)
                || (!TextUtils.isEmpty(solarisEnrollmentId) && TextUtils.equals(cardInfo.enrollmentId, solarisEnrollmentId));
    }
}
