package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * State of the pay services of the watch app: 1 once the main screen started them, 2 once they
 * are stopped because the app went away. With notify the change is broadcast in the app
 * (PAY_STATE_CHANGED, extra "state").
 */
public class PayStateManager {
    public static final String ACTION_PAY_STATE_CHANGED = "com.samsung.android.samsungpay.gear.action.PAY_STATE_CHANGED";
    private static volatile PayStateManager sInstance;

    private int mState;

    public static PayStateManager getInstance() {
        if (sInstance == null) {
            synchronized (PayStateManager.class) {
                if (sInstance == null) {
                    sInstance = new PayStateManager();
                }
            }
        }
        return sInstance;
    }

    public void setState(int state, boolean notify) {
        synchronized (this) {
            mState = state;
        }
        Context context = AppContextHolder.getContext();
        if (notify && context != null) {
            Intent intent = new Intent(ACTION_PAY_STATE_CHANGED);
            intent.putExtra("state", state);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Clears the app's data (a reset): the app state and stored track info are dropped, the app
     * is told the reset completed, and the pay state becomes state.
     */
    public void clearData(int state, Context context, int reason, boolean notify) {
        context.getSharedPreferences(ResultNotifier.PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(TrackInfoRepository.PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        ResultNotifier.onResetCompleted();
        Intent done = new Intent("com.samsung.android.samsungpay.gear.action.RESET_COMPLETED");
        done.setPackage(context.getPackageName());
        done.putExtra("reason", reason);
        context.sendBroadcast(done);
        setState(state, notify);
    }
}
