package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Serves the partner SDK v2 binder to SPaySDKV2Service: the controller behind it (the watch
 * manager, GearAppController) is made on the first bind and dropped on release, so the next bind
 * starts a fresh one.
 */
public class SdkServiceManager {
    private static final String TAG = "SdkServiceManager";
    private static SdkServiceManager instance;

    private final Context context;
    private BaseController controller;

    private SdkServiceManager(Context context) {
        this.context = context;
    }

    public static synchronized SdkServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkServiceManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The binder for a bind intent; every partner SDK v2 bind is served by the watch manager. */
    public synchronized IBinder getBinder(Intent intent) {
        WpLogger.logInfo(TAG, "getBinder: " + (intent != null ? intent.getAction() : null));
        if (this.controller == null) {
            this.controller = new GearAppController(this.context);
        }
        return this.controller.getBinder();
    }

    public synchronized void release() {
        WpLogger.logInfo(TAG, "release: " + (this.controller != null));
        this.controller = null;
    }
}
