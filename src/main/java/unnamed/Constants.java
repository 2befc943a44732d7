package unnamed;

import com.samsung.android.samsungpay.gear.payfw.SspayHceService;

/**
 * Names the watch screens hand to the system: the app's HCE payment service (for the default
 * payment app setting) and the URI that opens this app on the phone.
 */
public final class Constants {
    public static final String PAYMENT_SERVICE_CLASS = SspayHceService.class.getName();
    public static final String APP_PACKAGE = "com.samsung.android.samsungpay.gear";
    public static final String LAUNCH_APP_URI = "android-app://" + APP_PACKAGE;

    private Constants() {
    }
}
