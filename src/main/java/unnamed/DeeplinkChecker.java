package unnamed;

import android.content.Intent;
import android.net.Uri;

/**
 * Whether the app was opened by one of its deep links ("gearsamsungpay://...").
 */
public class DeeplinkChecker {
    public static boolean isDeeplink(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        return uri != null && DeepLinkConstants.scheme.equalsIgnoreCase(uri.getScheme());
    }
}
