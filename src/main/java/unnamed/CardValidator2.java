package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Checks used by the card screens: whether a screen may still be touched, card expiry, card kinds
 * (PLCC, signature, MST) and the issuer app's state.
 */
public final class CardValidator2 {
    public static final String TAG = "CardValidator2";
    /** Card expiry dates are stored as year.MM.lastDayOfMonth, e.g. 2027.02.28. */
    public static final String EXPIRY_DATE_FORMAT = "yyyy.MM.dd";

    /** getAppState: the issuer app is not installed. */
    public static final int APP_NOT_INSTALLED = 0;
    /** getAppState: the issuer app is installed and can be opened. */
    public static final int APP_INSTALLED = 1;
    /** getAppState: the issuer app is installed but disabled. */
    public static final int APP_DISABLED = 2;

    private CardValidator2() {
    }

    /**
     * The number in the text, or -1 when it is not a whole number.
     */
    public static int toInteger(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            WpLogger.debug(TAG, "toInteger: " + e.getMessage());
            return -1;
        }
    }

    /**
     * True when the screen is gone or going: no activity, finishing or destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isInvalid(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /**
     * The last moment the card is valid: the end of the stored expiry day. Null when the date
     * cannot be read.
     */
    public static Calendar getExpiryEnd(String expiryDate) {
        if (TextUtils.isEmpty(expiryDate)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(EXPIRY_DATE_FORMAT, Locale.US);
            format.setLenient(false);
            Date date = format.parse(expiryDate.trim());
            Calendar end = Calendar.getInstance();
            end.setTime(date);
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            end.set(Calendar.MILLISECOND, 999);
            return end;
        } catch (ParseException e) {
            WpLogger.debug(TAG, "cannot read expiry date " + expiryDate);
            return null;
        }
    }

    /**
     * True once the expiry day is over; a date that cannot be read is not expired.
     */
    public static boolean isExpired(Context context, String expiryDate) {
        Calendar end = getExpiryEnd(expiryDate);
        return end != null && Calendar.getInstance().after(end);
    }

    /**
     * True when the card expires within the next days, or has already expired.
     */
    public static boolean isExpiringSoon(Context context, String expiryDate, int days) {
        Calendar end = getExpiryEnd(expiryDate);
        if (end == null) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.DAY_OF_MONTH, days);
        return !limit.before(end);
    }

    /**
     * A private label credit card: its product type says PLCC and it has a product code.
     */
    public static boolean isPlccCard(String productCode, String productType) {
        return "PLCC".equalsIgnoreCase(productType) && !TextUtils.isEmpty(productCode);
    }

    /**
     * The card carries a PLCC feature whose description names the partner.
     */
    public static boolean hasFeatureDescription(String featureType, String featureDesc) {
        return "PLCC".equals(featureType) && !TextUtils.isEmpty(featureDesc);
    }

    /**
     * The brand's display name for a brand code ("VI" is Visa); other codes are shown as they are.
     */
    public static String getBrandName(String brandCode) {
        if (brandCode == null) {
            return "";
        }
        switch (brandCode) {
            case "VI":
                return "Visa";
            case "MC":
                return "Mastercard";
            case "AX":
                return "American Express";
            case "DS":
                return "Discover";
            case "JC":
                return "JCB";
            case "CU":
                return "UnionPay";
            default:
                return brandCode;
        }
    }

    /**
     * A signature can be kept for a stored card, i.e. one with an id.
     */
    public static boolean isSignatureSupportedCard(String cardId) {
        return !TextUtils.isEmpty(cardId);
    }

    /**
     * Card signatures are a feature of the US service.
     */
    public static boolean isSignatureSupported() {
        return "SERVICE_TYPE_US".equals(ServiceTypeHelper.getServiceType());
    }

    /**
     * The connected watch can pay by MST: it listed "mst" among its features.
     */
    public static boolean isMstSupported() {
        return FeatureFlags.getDynamicFeatures().contains("mst");
    }

    /**
     * APP_NOT_INSTALLED, APP_INSTALLED or APP_DISABLED for the issuer's app package.
     */
    public static int getAppState(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return APP_NOT_INSTALLED;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled ? APP_INSTALLED : APP_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return APP_NOT_INSTALLED;
        }
    }
}
