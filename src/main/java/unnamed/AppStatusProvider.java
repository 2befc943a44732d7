package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * The app status the watch screens act on (SpayBaseActivity.checkAppStatus): 5 while a reset is
 * running, 14 when not signed in, 16 when the watch has no screen lock, 0 when all is normal.
 */
public class AppStatusProvider {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_RESETTING = 5;
    public static final int STATUS_SIGN_IN_REQUIRED = 14;
    public static final int STATUS_NO_LOCK = 16;

    public static int checkAppStatus(Context context) {
        if (ResultNotifier.isResetting()) {
            return STATUS_RESETTING;
        }
        if (!ResultNotifier.isSignedIn()) {
            return STATUS_SIGN_IN_REQUIRED;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null && !km.isDeviceSecure()) {
            return STATUS_NO_LOCK;
        }
        return STATUS_NORMAL;
    }
}
