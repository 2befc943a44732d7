package unnamed;

import com.samsung.android.samsungpay.gear.common.update.SpayUpdateConstants;

/**
 * Names of the companion app (this app) and of the phone pay app it works with.
 */
public final class CompanionAppInfo {
    /** This app's package, used as the app id towards the stub server and the watch. */
    public static final String APP_ID = SpayUpdateConstants.APP_ID_CA;
    /** The phone pay app, whose meta-data tells whether it is the stub build. */
    public static final String PACKAGE_NAME = SpayUpdateConstants.APP_ID_MP_FULL;
    /** The pay app a transit order is paid with. */
    public static final String PAY_APP_PACKAGE = SpayUpdateConstants.APP_ID_MP_FULL;
    /** This app's package; its intents are aimed at it and then given the VIEW action. */
    public static final String PACKAGE_NAME_COMPANION = SpayUpdateConstants.APP_ID_CA;
    public static final String ACTIVITY_CLASS = SpayUpdateConstants.APP_ID_CA;
    public static final String DEFAULT_ACTION = SpayUpdateConstants.APP_ID_CA;
    /** The caller identity the watch plugin's enabler service is given, hashed, as "key". */
    public static final String paramKey = SpayUpdateConstants.APP_ID_CA;

    private CompanionAppInfo() {
    }
}
