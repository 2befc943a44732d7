package unnamed;

import android.app.Application;

/**
 * Usage log of the watch app. It takes an applied SaLogConfig; the events themselves go to the
 * app log (the watch build sends them nowhere else).
 */
public class SaLogger {
    private static volatile SaLogConfig sConfig;

    public static void initialize(Application application, SaLogConfig config) {
        if (!config.isApplied()) {
            throw new IllegalArgumentException("config not applied");
        }
        sConfig = config;
        AppLog.info("SaLogger", "usage log for " + application.getPackageName() + " v" + config.getVersion());
    }

    public static boolean isInitialized() {
        return sConfig != null;
    }
}
