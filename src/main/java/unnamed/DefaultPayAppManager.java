package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Result of asking the system to make this app the default payment app: kept, and broadcast in
 * the app (DEFAULT_PAY_APP_RESULT, extra "is_default") for the screen that asked.
 */
public class DefaultPayAppManager {
    public static final String ACTION_RESULT = "com.samsung.android.samsungpay.gear.action.DEFAULT_PAY_APP_RESULT";
    public static final Companion Companion = new Companion();
    private static final DefaultPayAppManager sInstance = new DefaultPayAppManager();

    private volatile boolean mDefault;

    public static final class Companion {
        private Companion() {
        }

        public DefaultPayAppManager getInstance() {
            return sInstance;
        }
    }

    public void onDefaultPayAppResult(boolean isDefault) {
        mDefault = isDefault;
        AppLog.info("DefaultPayAppManager", "default pay app: " + isDefault);
        Context context = AppContextHolder.getContext();
        if (context != null) {
            Intent intent = new Intent(ACTION_RESULT);
            intent.putExtra("is_default", isDefault);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public boolean isDefault() {
        return mDefault;
    }
}
