package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitFeature;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Helpers of the china transit card screens and services: money and card number formatting, what
 * a card type supports (from the feature set the server sent, kept in CardPreferences), the
 * maintenance windows (kept in TransitCardPreferences) and the checks that stop a new order while
 * the service cannot take one.
 *
 * <p>Amounts are in fen (1/100 yuan). A card type is supported when its city key
 * (ETransitFeature.getCitySupport) holds a "Y..." status that FeatureChecker accepts; what it
 * supports is the list in its feature key (ETransitFeature.getFeatureSupport), tokens separated by
 * ',', ';' or '|': add, topup, transfer, backup, restore, refund.
 */
public final class TransitCardUtils {

    public static final String TAG = "TransitCardUtils";

    public static final String FEATURE_ADD = "add";
    public static final String FEATURE_TOPUP = "topup";
    public static final String FEATURE_TRANSFER = "transfer";
    public static final String FEATURE_BACKUP = "backup";
    public static final String FEATURE_RESTORE = "restore";
    public static final String FEATURE_REFUND = "refund";

    /** The reminder thresholds a card can pick, in fen; index 0 turns the reminder off. */
    public static final List<Integer> BALANCE_REMINDER_AMOUNTS = Arrays.asList(0, 500, 1000, 2000, 3000);

    /** Used when the feature set carries no transit_max_count. */
    public static final int DEFAULT_MAX_CARD_COUNT = 5;

    /** The format of maintenance times and of getCurrentTime. */
    public static final String TIME_FORMAT = "yyyyMMddHHmmss";

    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    private TransitCardUtils() {
    }

    // ---- text ----

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /** True when either half of the tsm id / instance id pair is missing. */
    public static boolean isEmptyPair(String tsmId, String instanceId) {
        return TextUtils.isEmpty(tsmId) || TextUtils.isEmpty(instanceId);
    }

    /** "12.34" for 1234 fen, "¥12.34" with the symbol. */
    public static String formatAmount(int amount, boolean withSymbol) {
        String sign = amount < 0 ? "-" : "";
        int abs = Math.abs(amount);
        String text = String.format(Locale.US, "%s%d.%02d", sign, abs / 100, abs % 100);
        return withSymbol ? "\u00a5" + text : text;
    }

    /** A card balance, formatted as formatAmount does. */
    public static String formatBalance(int balance, boolean withSymbol) {
        return formatAmount(balance, withSymbol);
    }

    /** The card number in groups of four digits, or "" when the card has none. */
    public static String formatCardNumber(TransitCard card) {
        String number = getCardNo(card);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(number.charAt(i));
        }
        return sb.toString();
    }

    /** The card number without spaces, or "" when there is no card or number. */
    public static String getCardNo(TransitCard card) {
        if (card == null || card.getCardNumber() == null) {
            return "";
        }
        return card.getCardNumber().replace(" ", "");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        return phoneNumber != null && PHONE_NUMBER.matcher(phoneNumber.replace(" ", "")).matches();
    }

    /** The payment channels of a template, e.g. "CUP,ALIPAY,WECHAT", trimmed and upper-cased. */
    public static List<String> parseChannels(String paymentChannel) {
        List<String> channels = new ArrayList<>();
        if (TextUtils.isEmpty(paymentChannel)) {
            return channels;
        }
        for (String channel : paymentChannel.split("[,;|]")) {
            String trimmed = channel.trim();
            if (!trimmed.isEmpty()) {
                channels.add(trimmed.toUpperCase(Locale.US));
            }
        }
        return channels;
    }

    // ---- ids ----

    /** The numeric TSM id the watch expects, or 0 when the id is missing or not a number. */
    public static int parseTsmId(String tsmId) {
        if (TextUtils.isEmpty(tsmId)) {
            return 0;
        }
        try {
            return Integer.parseInt(tsmId.trim());
        } catch (NumberFormatException e) {
            WpLogger.logDebug(TAG, "parseTsmId, not a number: " + tsmId);
            return 0;
        }
    }

    public static int convertTsmId(String tsmId) {
        return parseTsmId(tsmId);
    }

    public static int getTsmType(String tsmId) {
        return parseTsmId(tsmId);
    }

    public static int getIndex(String tsmId) {
        return parseTsmId(tsmId);
    }

    /** A new id that the watch echoes back in its answer. */
    public static String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    /** Now, in the format of the maintenance times. */
    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
    }

    // ---- card types ----

    /** The Lingnan cards (TSM "906") can be used in several cities. */
    public static boolean isMultiCityCard(String tsmId, String instanceId) {
        ETransitCardType type = ETransitCardType.getCardTypeByInstance(instanceId);
        if (type == ETransitCardType.TRANSIT_CARD_TYPE_UNKNOWN) {
            return false;
        }
        return "906".equals(type.getTsmId()) && (TextUtils.isEmpty(tsmId) || TextUtils.equals(tsmId, type.getTsmId()));
    }

    /** An applet aid that belongs to a multi-city card type. */
    public static boolean isMultiCityAid(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return false;
        }
        for (ETransitCardType type : ETransitCardType.values()) {
            if ("906".equals(type.getTsmId()) && !TextUtils.isEmpty(type.getInstanceId())
                    && aid.toUpperCase(Locale.US).startsWith(type.getInstanceId().toUpperCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /** Multi-city cards read their city from the server before they are issued. */
    public static boolean isInstanceSupported(String tsmId, String instanceId) {
        return isMultiCityCard(tsmId, instanceId);
    }

    /** A card type the app knows. */
    public static boolean isValidInstance(String instanceId) {
        return ETransitCardType.getCardTypeByInstance(instanceId) != ETransitCardType.TRANSIT_CARD_TYPE_UNKNOWN;
    }

    /** A known card type whose city the feature set turns on. */
    public static boolean isActiveInstance(String instanceId) {
        return isValidInstance(instanceId) && isCitySupported(instanceId);
    }

    public static boolean isServiceAvailable(String instanceId) {
        return isActiveInstance(instanceId);
    }

    public static boolean isSupportedInstance(String instanceId) {
        return isActiveInstance(instanceId);
    }

    public static boolean isSupportedCard(String instanceId) {
        return isActiveInstance(instanceId);
    }

    /** The selected template's card type is known, active and matches its TSM id. */
    public static boolean isSupportedCard(String tsmId, String instanceId) {
        ETransitCardType type = ETransitCardType.getCardTypeByInstance(instanceId);
        return type != ETransitCardType.TRANSIT_CARD_TYPE_UNKNOWN
                && (TextUtils.isEmpty(tsmId) || TextUtils.equals(tsmId, type.getTsmId()))
                && isCitySupported(instanceId);
    }

    /** A template the app can offer: known and active card type. */
    public static boolean isValidTemplate(TransitCardTemplate template) {
        return template != null && isActiveInstance(template.getInstanceId());
    }

    // ---- features ----

    /** Transit cards are turned on for this device by the feature set. */
    public static boolean isSupported() {
        return CardPreferences.getBoolean("support_transit");
    }

    public static boolean isPolicyAllowed() {
        return DeviceSupportUtils.isPolicyAllowed();
    }

    /** The add menu shows when transit is on and the device policy allows it. */
    public static boolean isAddCardSupported() {
        return isSupported() && isPolicyAllowed();
    }

    public static boolean isAddSupported(String instanceId) {
        return hasFeature(instanceId, FEATURE_ADD);
    }

    public static boolean isRechargeSupported(String instanceId) {
        return hasFeature(instanceId, FEATURE_TOPUP);
    }

    public static boolean isTransferSupported(String instanceId) {
        return hasFeature(instanceId, FEATURE_TRANSFER);
    }

    public static boolean isBackUpSupported(String instanceId) {
        return hasFeature(instanceId, FEATURE_BACKUP);
    }

    public static boolean isRestoreSupported(String instanceId) {
        return hasFeature(instanceId, FEATURE_RESTORE);
    }

    /** A card type whose balance is refunded when it is removed. */
    public static boolean isRefundableCard(String aid) {
        ETransitCardType type = findTypeByAid(aid);
        return type != null && hasFeature(type.getInstanceId(), FEATURE_REFUND);
    }

    /** Transfers between devices are on for every card type whose feature allows them. */
    public static boolean isTransferEnabled() {
        for (ETransitFeature feature : ETransitFeature.values()) {
            if (hasFeature(feature.getInstanceId(), FEATURE_TRANSFER)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAutoSelectionSupported() {
        return FeatureChecker.getInstance().isFeatureYes("support_auto_switch_default_card");
    }

    public static boolean isAutoSelectionEnabled() {
        return CardPreferences.isDefaultCardAutoSelectState();
    }

    /** How many transit cards a watch can hold. */
    public static int getMaxCardCount() {
        String value = CardPreferences.getString("transit_max_count");
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                WpLogger.logDebug(TAG, "getMaxCardCount, invalid value: " + value);
            }
        }
        return DEFAULT_MAX_CARD_COUNT;
    }

    public static List<Integer> getBalanceReminderAmounts() {
        return BALANCE_REMINDER_AMOUNTS;
    }

    /** The reminder choices as shown: "Off" for index 0, then the amounts with the symbol. */
    public static List<String> getBalanceReminderOptions() {
        List<String> options = new ArrayList<>();
        for (Integer amount : BALANCE_REMINDER_AMOUNTS) {
            options.add(amount == 0 ? "Off" : formatAmount(amount, true));
        }
        return options;
    }

    // ---- maintenance and orders ----

    /**
     * The server's maintenance window for this card and order type is open now. The window is kept
     * as "startTime/endTime/savedAt" by TransitCardViewModel3.
     */
    public static boolean isUnderMaintenance(String aid, ETransitOrderType orderType) {
        if (TextUtils.isEmpty(aid) || orderType == null) {
            return false;
        }
        String window = TransitCardPreferences.getInstance().getMaintenanceTime(aid, orderType.getValue());
        if (TextUtils.isEmpty(window)) {
            return false;
        }
        String[] parts = window.split("/");
        if (parts.length < 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
            return false;
        }
        String now = getCurrentTime();
        return now.compareTo(parts[0]) >= 0 && now.compareTo(parts[1]) <= 0;
    }

    /**
     * True, with a dialog telling the user why, when no new order of this type can start for the
     * card: the service is under maintenance, or another transit operation is still running.
     */
    public static boolean isOrderBlocked(Activity activity, String aid, ETransitOrderType orderType) {
        if (isUnderMaintenance(aid, orderType)) {
            WpLogger.logVerbose(TAG, "isOrderBlocked, under maintenance: " + orderType);
            showBlockedDialog(activity, R.string.transit_card_error_try_again_later);
            return true;
        }
        if (TransitCardService.isCardBusy()) {
            WpLogger.logVerbose(TAG, "isOrderBlocked, operation running: " + TransitCardService.getCurrentActionType());
            showBlockedDialog(activity, R.string.transit_card_error_unfinished_order_existed);
            return true;
        }
        return false;
    }

    public static boolean checkTransitOrder(Activity activity, String aid, ETransitOrderType orderType) {
        return isOrderBlocked(activity, aid, orderType);
    }

    public static boolean checkUnfinishedOrder(Activity activity, String aid, ETransitOrderType orderType) {
        return isOrderBlocked(activity, aid, orderType);
    }

    public static boolean hasPendingOrder(Activity activity, String aid, ETransitOrderType orderType) {
        return isOrderBlocked(activity, aid, orderType);
    }

    public static boolean hasUnfinishedOrder(Activity activity, String aid, ETransitOrderType orderType) {
        return isOrderBlocked(activity, aid, orderType);
    }

    public static boolean isPaymentBlocked(Activity activity, String aid, ETransitOrderType orderType) {
        return isOrderBlocked(activity, aid, orderType);
    }

    // ---- internals ----

    private static void showBlockedDialog(Activity activity, int messageId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.transit_card_error_title)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static boolean isCitySupported(String instanceId) {
        String cityKey = ETransitFeature.getCitySupportByInstanceId(instanceId);
        return !TextUtils.isEmpty(cityKey) && FeatureChecker.getInstance().isFeatureYes(cityKey);
    }

    private static boolean hasFeature(String instanceId, String feature) {
        if (!isCitySupported(instanceId)) {
            return false;
        }
        String featureKey = ETransitFeature.getFeatureSupportByInstanceId(instanceId);
        if (TextUtils.isEmpty(featureKey)) {
            return false;
        }
        String features = CardPreferences.getString(featureKey);
        if (TextUtils.isEmpty(features)) {
            return false;
        }
        for (String token : features.split("[,;|]")) {
            if (feature.equalsIgnoreCase(token.trim())) {
                return true;
            }
        }
        return false;
    }

    private static ETransitCardType findTypeByAid(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return null;
        }
        for (ETransitCardType type : ETransitCardType.values()) {
            if (!TextUtils.isEmpty(type.getInstanceId())
                    && aid.toUpperCase(Locale.US).startsWith(type.getInstanceId().toUpperCase(Locale.US))) {
                return type;
            }
        }
        return null;
    }
}
