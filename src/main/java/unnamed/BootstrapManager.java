package unnamed;

import android.content.Context;

/**
 * Sets up, while the application starts, what the app's components take their dependencies
 * from: the app's Koin modules are loaded on register and unloaded on unregister.
 */
public class BootstrapManager {
    public static final String TAG = "BootstrapManager";
    public boolean registered;

    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        WpLogger.logInfo(TAG, "register " + (context != null ? context.getPackageName() : ""));
        KoinModuleLoader.INSTANCE.loadModules();
        registered = true;
    }

    public synchronized void unregister(Context context) {
        if (!registered) {
            return;
        }
        KoinModuleLoader.INSTANCE.unloadModules();
        registered = false;
        WpLogger.logInfo(TAG, "unregister");
    }
}
