/*
 * One shared instance attaches to one Application at a time and turns the component callbacks into
 * AppLog info or warning lines.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * Watches the app process: memory trims and configuration changes are logged, so a dump shows
 * when the system squeezed the app.
 */
public class AppMonitor implements ComponentCallbacks2 {
    public static final String TAG = "AppMonitor";
    private static final AppMonitor sInstance = new AppMonitor();
    private Application mApplication;

    public static AppMonitor getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so concurrent calls cannot both act on the old application. Registering the
     * same application again does nothing, and a new one first unregisters the old, so this
     * instance never stays attached to two.
     */
    public synchronized void register(Application application) {
        if (mApplication == application) {
            return;
        }
        if (mApplication != null) {
            mApplication.unregisterComponentCallbacks(this);
        }
        mApplication = application;
        application.registerComponentCallbacks(this);
    }

    @Override
    public void onTrimMemory(int level) {
        // level is the raw ComponentCallbacks2 trim constant, logged as a number.
        AppLog.info(TAG, "trim memory: " + level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.info(TAG, "configuration: " + newConfig);
    }

    @Override
    public void onLowMemory() {
        AppLog.warn(TAG, "low memory");
    }
}
