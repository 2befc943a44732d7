package unnamed;

/**
 * The receiver of the card notification alarms ("NotificationMgr.*" actions): the app's
 * NotificationReceiver, looked up by name like the screens of {@link ActivityRouter}.
 */
public class ReceiverResolver {
    public static Class getReceiverClass() {
        return ActivityRouter.loadClass("com.samsung.android.samsungpay.gear.ui.common.notification.NotificationReceiver");
    }
}
