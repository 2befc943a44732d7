package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the app's broadcast receivers out of the way while the app cannot work: a receiver
 * ignores broadcasts in another user than the phone's owner and before the user unlocked the
 * phone (direct boot, the app's storage is locked). It also switches the app's receiver
 * components on once the user has a Samsung Pay account here, and the accessory service on once
 * the watch is validated as an accessory.
 */
public class ReceiverGuard {
    private static final String TAG = "ReceiverGuard";
    private static final String ACCESSORY_TAG = "AccessoryBasePOCallback";
    /** Per-user uid range: uid / PER_USER_RANGE is the user id. */
    private static final int PER_USER_RANGE = 100000;

    /** Receivers that work only for a Samsung Pay user of this app. */
    private static final String[] USER_COMPONENTS = {
            "com.samsung.android.samsungpay.gear.SpayCustomBroadcastReceiver",
            "com.samsung.android.samsungpay.gear.ui.common.notification.NotificationReceiver",
            "com.samsung.android.samsungpay.gear.common.samsungaccount.SASignOutBroadcastReceiver",
            "com.samsung.android.samsungpay.gear.common.update.autoupdate.AutoUpdateReciever",
            "com.samsung.android.samsungpay.gear.rewards.global.receiver.SimCardChangeBroadcastReceiver",
    };
    /** The service the Samsung Pay phone app talks to in accessory mode. */
    private static final String[] ACCESSORY_COMPONENTS = {
            "com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService",
    };

    private static final Set<String> registered = new HashSet<>();

    /** The broadcast is ignored: other user, or the phone not unlocked yet. */
    public static boolean isBlocked(Context context, String receiver) {
        if (Process.myUid() / PER_USER_RANGE != 0) {
            WpLogger.logInfo(TAG, receiver + " : not the owner user, ignored");
            return true;
        }
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (um != null && !um.isUserUnlocked()) {
            WpLogger.logInfo(TAG, receiver + " : user locked, ignored");
            return true;
        }
        return false;
    }

    public static boolean shouldIgnore(Context context, String receiver) {
        return isBlocked(context, receiver);
    }

    public static boolean shouldBlock(Context context, String receiver) {
        return isBlocked(context, receiver);
    }

    public static boolean shouldSkip(Context context, String receiver) {
        return isBlocked(context, receiver);
    }

    private static void setEnabled(Context context, String[] components, boolean enabled) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        for (String component : components) {
            try {
                pm.setComponentEnabledSetting(new ComponentName(packageName, component), state,
                        PackageManager.DONT_KILL_APP);
            } catch (IllegalArgumentException | SecurityException e) {
                WpLogger.logWarning(TAG, component + " not switched: " + e.getMessage());
            }
        }
    }

    /** Switches on the receivers of a Samsung Pay user. */
    public static void enableComponents(Context context) {
        setEnabled(context.getApplicationContext(), USER_COMPONENTS, true);
    }

    /** The user signed up: the receivers of a Samsung Pay user are switched on. */
    public static void onSignUpCompleted(Context context) {
        enableComponents(context);
    }

    /** The watch was validated as an accessory: the accessory service is switched on. */
    public static synchronized void register(Context context) {
        setEnabled(context.getApplicationContext(), ACCESSORY_COMPONENTS, true);
        registered.add(ACCESSORY_TAG);
    }

    public static synchronized boolean isRegistered(String tag) {
        return registered.contains(tag);
    }

    /** A new sign-in: the accessory has to be validated again. */
    public static synchronized void unregisterAll(Context context) {
        setEnabled(context.getApplicationContext(), ACCESSORY_COMPONENTS, false);
        registered.clear();
    }
}
