package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Helpers of the screens behind {@link SpayCommonUtils}: a guard against repeated taps, the
 * progress dialog of a running request, amounts of money, and the locale and contact link the web
 * pages are opened with.
 */
public class MoneyHelper {
    public static final String TAG = "MoneyHelper";
    /** Amounts are shown with thousands separators and two decimals. */
    public static final String DEFAULT_FORMAT = "#,##0.00";

    // When the last tap was let through (elapsed realtime); 0 lets the next one through.
    private static long lastAcceptedTime = 0;

    /**
     * Lets a tap through unless one was let through less than delay ms ago.
     */
    public static synchronized boolean isAvailableWithin(int delay) {
        long now = SystemClock.elapsedRealtime();
        if (lastAcceptedTime != 0 && now - lastAcceptedTime < delay) {
            WpLogger.logVerbose(TAG, "tap ignored, " + (now - lastAcceptedTime) + " ms after the last");
            return false;
        }
        lastAcceptedTime = now;
        return true;
    }

    /**
     * Forgets the last tap, so the next one goes through (a screen calls it when it opens).
     */
    public static synchronized void resetState() {
        lastAcceptedTime = 0;
    }

    public static String getDefaultFormat() {
        return DEFAULT_FORMAT;
    }

    /**
     * Shows (show true) or hides the progress dialog of a running request. When shown, messageResId
     * (0 for none) is its text and blocking makes it impossible to cancel.
     */
    public void startActivityCheckWithFlag(Activity activity, ProgressDialog2 dialog, boolean show, int messageResId, boolean blocking) {
        if (activity == null || dialog == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!show) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        if (messageResId != 0) {
            dialog.setMessage(activity.getString(messageResId));
        }
        dialog.setCancelable(!blocking);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * "symbol amount", the amount in the default format.
     */
    public StringBuffer formatAmount(Double value, String symbol) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(symbol)) {
            sb.append(symbol).append(' ');
        }
        if (value != null) {
            sb.append(new DecimalFormat(DEFAULT_FORMAT, DecimalFormatSymbols.getInstance(Locale.getDefault())).format(value));
        }
        return sb;
    }

    /**
     * The amount in the text, or null when it is not a number.
     */
    public Double parseAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return null;
        }
        try {
            return Double.valueOf(amount.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The user's locale as the web pages take it, e.g. "en_US" (just "en" without a country).
     */
    public String getCurrentValue() {
        Locale locale = Locale.getDefault();
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * The user's locale as a language tag, e.g. "en-US".
     */
    public String getFormattedValue() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * The customer support link of the current country, in the user's language; the help item key
     * is only logged.
     */
    public String formatWithContext(Context context, String key) {
        WpLogger.logAsVerbose(TAG, "support link for " + key);
        try {
            return SupportLinks.supportedIssuerURL();
        } catch (RuntimeException e) {
            WpLogger.logDebug(TAG, "no support link: " + e.getMessage());
            return "";
        }
    }

    /**
     * Nothing is keeping the user from acting right now: no tap was let through in the last
     * second.
     */
    public boolean isReady() {
        synchronized (MoneyHelper.class) {
            return lastAcceptedTime == 0 || SystemClock.elapsedRealtime() - lastAcceptedTime >= 1000;
        }
    }

    /**
     * The device is locked with a secure lock screen, so dialogs must stay until answered.
     */
    public boolean isMoneyEnabled(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked() && km.isKeyguardSecure();
    }
}
