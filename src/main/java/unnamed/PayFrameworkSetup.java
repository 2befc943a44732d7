package unnamed;

/**
 * What the payment framework service is told before it starts: the device id and the app info
 * (SspayService.onCreate sets both). The framework reads them back from here.
 */
public class PayFrameworkSetup {
    private static volatile String sDeviceId;
    private static volatile String sAppInfo;

    public static void setDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static void setAppInfo(String appInfo) {
        sAppInfo = appInfo;
    }

    public static String getAppInfo() {
        return sAppInfo;
    }
}
