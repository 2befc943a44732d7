package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.samsung.android.samsungpay.gear.R;

/**
 * Hand-offs to other apps.
 */
public final class AppLaunchUtils {

    public static final String TAG = "AppLaunchUtils";

    private AppLaunchUtils() {
    }

    /**
     * Tells the user that the app needed for the next step is not installed, and offers its page
     * in the app store.
     */
    public static void showNotInstalled(Activity activity, String packageName) {
        WpLogger.logVerbose(TAG, "showNotInstalled: " + packageName);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.transit_card_error_title)
                .setMessage(R.string.transit_card_remove_and_refund_by_vendor_app)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> PackageInstallHelper.openInstallPage(activity, packageName))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
