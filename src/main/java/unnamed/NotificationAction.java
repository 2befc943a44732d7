package unnamed;

/**
 * Names used when the app reports its own actions to other components.
 */
public class NotificationAction {
    /**
     * The package of this companion app, sent as the app id of its usage logs.
     */
    public static final String PACKAGE_NAME_COMPANION_APP = "com.samsung.android.samsungpay.gear";
}
