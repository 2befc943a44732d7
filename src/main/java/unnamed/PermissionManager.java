package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Checks that the phone can reach the servers before a screen sends a request, and tells the user
 * why not: flight mode, mobile data or data roaming turned off, or no signal.
 * Status codes: 0 connected, -4001 no signal, -4002 flight mode, -4003 mobile data off,
 * -4004 data roaming off.
 */
public class PermissionManager {
    public static final int STATUS_CONNECTED = 0;
    public static final int STATUS_NO_SIGNAL = -4001;
    public static final int STATUS_FLIGHT_MODE = -4002;
    public static final int STATUS_MOBILE_DATA_OFF = -4003;
    public static final int STATUS_DATA_ROAMING_OFF = -4004;

    public PermissionManager() {
    }

    /**
     * The connection status code of the phone.
     */
    public int getPermissionStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return STATUS_CONNECTED;
            }
        }
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            return STATUS_FLIGHT_MODE;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                if (tm.isNetworkRoaming()
                        && Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, 0) == 0) {
                    return STATUS_DATA_ROAMING_OFF;
                }
                if (!tm.isDataEnabled()) {
                    return STATUS_MOBILE_DATA_OFF;
                }
            } catch (SecurityException e) {
                // Without phone state access only the plain "no signal" case can be told.
            }
        }
        return STATUS_NO_SIGNAL;
    }

    /**
     * True when connected. Otherwise the matching network error dialog is shown, whose buttons
     * report to the callback (which may be null), and false is returned.
     */
    public boolean check(Activity activity, RetryCallback retryCallback) {
        return checkWithOptions(activity, true, retryCallback);
    }

    /**
     * As check: when not connected the network error dialog is shown, whatever checking is (check
     * passes true, SpayCommonUtils.checkWithDefaults false; its callers leave the telling to it).
     */
    public boolean checkWithOptions(Activity activity, boolean checking, RetryCallback retryCallback) {
        int status = getPermissionStatus(activity);
        if (status == STATUS_CONNECTED) {
            return true;
        }
        boolean hasMobileData = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        ConnectionErrorDialogHelper.showNetworkErrorPopup(activity, status, hasMobileData, retryCallback);
        return false;
    }

    /**
     * Shows the error that ended a request: a title (0 for none) and a message with OK.
     */
    public void handleActivityResult(Activity activity, int titleResId, int messageResId) {
        ErrorDialogHelper.showDialog(activity, titleResId, messageResId, null);
    }
}
