package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the phone's processor awake for a while, so that the handling of a watch's request that
 * just arrived is not cut short by the device going to sleep. A new booking replaces the old one.
 */
public class SessionKeeper {
    private static final String TAG = "SessionKeeper";
    private static PowerManager.WakeLock wakeLock;

    public static synchronized void book(Context context, int seconds) {
        if (context == null || seconds <= 0) {
            return;
        }
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                return;
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "gear:SessionKeeper");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(seconds * 1000L);
        WpLogger.logVerbose(TAG, "session booked for " + seconds + " s");
    }
}
