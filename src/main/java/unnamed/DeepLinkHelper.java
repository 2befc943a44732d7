package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the screen a deep link of the main screen's intent names (see {@link LocalSchemeManager2}).
 */
public class DeepLinkHelper {
    /** True when the link was handled, so the main screen forgets the intent's action. */
    public static boolean handleIntent(Activity activity, Intent intent) {
        if (activity == null || intent == null || intent.getData() == null) {
            return false;
        }
        return LocalSchemeManager2.getInstance().parseScheme2(activity, intent.getData(), null);
    }

    /** Links from outside the app (VIEW intents) go through the permission check first. */
    public static boolean needsPermissionCheck(String action) {
        return Intent.ACTION_VIEW.equals(action);
    }
}
