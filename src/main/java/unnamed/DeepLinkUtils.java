package unnamed;

import android.net.Uri;

/**
 * Link targets of the deep links that are served by another app.
 */
public class DeepLinkUtils {
    /**
     * The other app's link the deep link carries in its "deeplink" parameter; without one, the
     * deep link itself.
     */
    public static String resolveLink(String action, Uri uri) {
        if (uri == null) {
            return "";
        }
        String target = uri.getQueryParameter(DeepLinkConstants.deeplinkKey);
        if (target != null && !target.isEmpty()) {
            return target;
        }
        WpLogger.logVerbose("DeepLinkUtils", "no target for " + action);
        return uri.toString();
    }
}
