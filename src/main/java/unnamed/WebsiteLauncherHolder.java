package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens outside websites that the about page links to in the browser.
 */
public class WebsiteLauncherHolder {
    private static final String TAG = "WebsiteLauncherHolder";
    /** The public registry where an app's filing number can be looked up. */
    private static final String FILING_WEBSITE_URL = "https://beian.miit.gov.cn/";

    /** The public registry where the app's filing number (shown on the about page) can be looked up. */
    public static void openFilingWebsite(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FILING_WEBSITE_URL));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WpLogger.logDebug(TAG, "no browser for the filing website: " + e.getMessage());
        }
    }
}
