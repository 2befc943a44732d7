package unnamed;

import android.content.Context;

/**
 * Sets up what the payment framework needs from the app before its first call: the app context,
 * the device id and the app info (once per process).
 */
public class SdkInitializer {
    private static boolean sDone;

    public static synchronized void init(Context context) {
        if (sDone) {
            return;
        }
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(context.getApplicationContext());
        }
        PayFrameworkSetup.setDeviceId(DeviceIdProvider.getDeviceId(context));
        PayFrameworkSetup.setAppInfo(AppInfoProvider.getAppInfo(context));
        sDone = true;
    }
}
