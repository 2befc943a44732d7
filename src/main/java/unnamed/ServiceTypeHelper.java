package unnamed;

import android.text.TextUtils;

/**
 * The service type the app runs as ("SERVICE_TYPE_US", "SERVICE_TYPE_CN", "SERVICE_TYPE_KR",
 * "SERVICE_TYPE_ES", ...). The phone application sets SERVICE_TYPE_US while it starts, after it has
 * already asked PaymentOperation for its type, so that is also the value before it is set.
 */
public final class ServiceTypeHelper {
    public static final String TAG = "ServiceTypeHelper";
    public static volatile String serviceType = "SERVICE_TYPE_US";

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
