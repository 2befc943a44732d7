package unnamed;

import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Samsung platform helpers used by PlatformSelector.SecPlatform: the Samsung platform level, and
 * placing a dialog at the view it belongs to on large screens.
 */
public final class SamsungDisplayUtil {
    private static final String TAG = "SamsungDisplayUtil";

    private SamsungDisplayUtil() {
    }

    /**
     * The Samsung platform level the firmware reports in Build.VERSION.SEM_PLATFORM_INT, or 0 when
     * the firmware has none.
     */
    public static int getApiLevel() {
        try {
            return Build.VERSION.class.getField("SEM_PLATFORM_INT").getInt(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            WpLogger.logDebug(TAG, "getApiLevel : " + e);
            return 0;
        }
    }

    /**
     * Shows the dialog just below the anchor view.
     */
    public static void setAnchor(Dialog dialog, View anchor) {
        setAnchorOffset(dialog, anchor, 0);
    }

    /**
     * Shows the dialog below the anchor view, moved down by yOffset pixels.
     */
    public static void setAnchorOffset(Dialog dialog, View anchor, int yOffset) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1] + anchor.getHeight() + yOffset;
        window.setAttributes(params);
    }
}
