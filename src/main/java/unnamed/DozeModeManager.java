package unnamed;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * Takes the phone out of doze for the watch: opens the same "release doze mode" starting point
 * the watch's release_doze_mode launch request uses.
 */
public final class DozeModeManager {
    public static final String TAG = "DozeModeManager";

    private DozeModeManager() {
    }

    public static void release() {
        WpLogger.logInfo(TAG, "release doze mode");
        Observable2.startActivityPoint("starting.point.release.doze.mode", null, MediatorHolder.getAppContext());
    }
}
