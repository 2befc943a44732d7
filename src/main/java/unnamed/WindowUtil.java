package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a screen show over the lock screen and asks the system to dismiss the keyguard.
 */
public class WindowUtil {
    private WindowUtil() {
    }

    /**
     * The keyguard request is posted on the handler, once the window is attached.
     */
    public static void unlock(Window window, Handler handler, Activity activity) {
        activity.setShowWhenLocked(true);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            handler.post(() -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    keyguardManager.requestDismissKeyguard(activity, null);
                }
            });
        }
    }
}
