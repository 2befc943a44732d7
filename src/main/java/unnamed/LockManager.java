package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * The watch's screen lock: 0 none, 1 a lock is set (a secure keyguard).
 */
public class LockManager {
    private static final LockManager sInstance = new LockManager();

    public static LockManager getInstance() {
        return sInstance;
    }

    public int getLockState() {
        Context context = AppContextHolder.getContext();
        KeyguardManager km = context == null ? null : (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isDeviceSecure() ? 1 : 0;
    }
}
