package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app store page of an app so the user can install it.
 */
public final class PackageInstallHelper {

    public static final String TAG = "PackageInstallHelper";

    private PackageInstallHelper() {
    }

    /** The store app's page for the package, or the store's web page when no store app is there. */
    public static void openInstallPage(Activity activity, String packageName) {
        if (activity == null || packageName == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WpLogger.logDebug(TAG, "no store app: " + e);
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                WpLogger.logDebug(TAG, "no browser: " + e2);
            }
        }
    }
}
