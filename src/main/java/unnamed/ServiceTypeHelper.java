package unnamed;

import android.text.TextUtils;

/**
 * The service type the app runs as ("SERVICE_TYPE_US", "SERVICE_TYPE_CN", "SERVICE_TYPE_KR",
 * "SERVICE_TYPE_ES", ...). The application sets it once while starting; until then it is empty.
 */
public final class ServiceTypeHelper {
    public static final String TAG = "ServiceTypeHelper";
    public static volatile String serviceType = "";

    private ServiceTypeHelper() {
    }

    public static String getServiceType() {
        return serviceType;
    }

    public static void setServiceType(String type) {
        serviceType = TextUtils.isEmpty(type) ? "" : type;
        WpLogger.info(TAG, "service type : " + serviceType);
    }
}
