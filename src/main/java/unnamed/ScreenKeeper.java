package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps an activity's screen on while it is in front (on) and lets it go off again (off).
 */
public class ScreenKeeper {

    public static void setKeepScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
