/*
 * Decides whether the running app, when it is one of the listed watch or band plugin packages,
 * holds notification listener access, and picks a notification channel id from a package name.
 * hasNotificationAccessPermission first applies the substring-based plugin check, then maps the
 * exact package name to a listener class and asks NotificationManager about that component. If
 * anything in that path throws, it instead scans the packages enabled as notification listeners.
 * getChannelId uses the same substring checks on their own, and all shared state is static
 * constants.
 */
package com.samsung.android.sdk.accessory;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.util.Set;

import androidx.core.app.NotificationManagerCompat;

public class SANotificationUtil {
    private static final String TAG = "[SA_SDK]" + SANotificationUtil.class.getSimpleName();

    /**
     * Exact package names matched in getNotificationListenerClassName; a package that only passes
     * the prefix check gets no listener class.
     */
    public static final String GEAR_1_PLUGIN = "com.samsung.android.gear1plugin";
    public static final String GEAR_2_PLUGIN = "com.samsung.android.gear2plugin";
    public static final String GEAR_2S_PLUGIN = "com.samsung.android.gear2splugin";
    public static final String GEAR_G_PLUGIN = "com.samsung.android.geargplugin";
    public static final String GEAR_O_PLUGIN = "com.samsung.android.gearoplugin";
    public static final String GEAR_P_PLUGIN = "com.samsung.android.gearpplugin";
    public static final String GEAR_R_PLUGIN = "com.samsung.android.gearrplugin";
    public static final String GEAR_N_PLUGIN = "com.samsung.android.gearnplugin";
    public static final String GEAR_FIT_PLUGIN = "com.samsung.android.gearfit2plugin";
    public static final String MODEN_PLUGIN = "com.samsung.android.modenplugin";
    public static final String NEAT_PLUGIN = "com.samsung.android.neatplugin";

    /**
     * Prefixes are tested with contains, so they match anywhere in a package name, not only at its
     * start.
     */
    private static final String GEAR_PLUGIN_PACKAGE_PREFIX = "com.samsung.android.gear";
    private static final String SAMSUNG_PAY_PLUGIN_PACKAGE_PREFIX = "com.samsung.android.samsungpay";

    /**
     * Listener class names are combined with the app's own package name to build the ComponentName
     * that is checked.
     */
    private static final String NOTIFICATION_LISTENER_CLASS_NAME_1_2_S =
            "com.samsung.accessory.goproviders.sanotificationservice.SANotificationServiceSystemNotificationListener";
    private static final String NOTIFICATION_LISTENER_CLASS_NAME_G_P_R_N =
            "com.samsung.accessory.goproviders.sanotificationservice.NotificationListener";
    private static final String NOTIFICATION_LISTENER_CLASS_NAME_O_FIT =
            "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";
    private static final String NOTIFICATION_LISTENER_CLASS_NAME_MODEN_NEAT =
            "com.samsung.android.providers.notification.eventhandler.NotificationListener";

    private static final String NEAT_PLUGIN_PACKAGE_PREFIX = "com.samsung.android.neat";

    private static final String MODEN_PLUGIN_PACKAGE_PREFIX = "com.samsung.android.moden";

    /**
     * Channel id shared by the band and gear branches of getChannelId.
     */
    private static final String R_OTHER_NOTIFICATIONS = "r.OTHER_NOTIFICATIONS";

    /**
     * Returns false for a package that fails the plugin check or whose exact name is not listed,
     * e.g. "com.samsung.android.gearxplugin" passes the prefix check but maps to no class, so the
     * result is false.
     */
    public static boolean hasNotificationAccessPermission(Context context) {
        boolean hasPermission = false;

        try {
            if (!isWatchPluginPackage(context.getPackageName())) {
                Log.w(TAG, "Currently only supported for watch Plugins");
                return hasPermission;
            }

            String notiListenerClassName = getNotificationListenerClassName(context.getPackageName());
            if (notiListenerClassName == null) {
                Log.w(TAG, "Invalid Noti class name");
                return hasPermission;
            }

            ComponentName component = new ComponentName(context.getPackageName(), notiListenerClassName);
            // A null system service or any other Exception here skips to the catch block, so the
            // fallback decides the result.
            hasPermission = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .isNotificationListenerAccessGranted(component);
            Log.i(TAG, "hasNotificationAccessPermission,  hasPermission - " + hasPermission);
        } catch(Exception e){
            Log.e(TAG, "hasNotificationAccessPermission" + e.toString());
            // Fall back to the set of packages with notification listener access
            Set<String> NotiAccessSet = NotificationManagerCompat.getEnabledListenerPackages(context);
            String[] NotiAccessArray = new String[NotiAccessSet.size()];
            NotiAccessArray = NotiAccessSet.toArray(NotiAccessArray);
            // The fallback only compares the exact package name, without the plugin check or the
            // listener class, and returns true on the first match.
            for (String aNotiAccessArray : NotiAccessArray) {
                if (aNotiAccessArray.equals(context.getPackageName())) {
                    Log.i(TAG, "hasNotificationAccessPermission : true - " + context.getPackageName());
                    return true;
                }
            }
        }
        Log.i(TAG, "hasNotificationAccessPermission - hasPermission : " + hasPermission);
        return hasPermission;
    }

    /**
     * Branch order sets the result: "com.samsung.android.gear2plugin" gives
     * "r.OTHER_NOTIFICATIONS", a name containing "com.samsung.android.samsungpay" gives "Other
     * Notifications", and "com.example.app" gives "ACCESSORY_SDK_CHANNEL_ID"; a null name throws
     * NullPointerException from contains.
     */
    public static String getChannelId(String packageName) {
        String channelId;

        if (isBandPluginPackage(packageName)) {
            channelId = R_OTHER_NOTIFICATIONS;
        } else if(packageName.contains(GEAR_PLUGIN_PACKAGE_PREFIX)){
            channelId = R_OTHER_NOTIFICATIONS;
        }else if (packageName.contains(SAMSUNG_PAY_PLUGIN_PACKAGE_PREFIX)) {
            channelId = "Other Notifications";
        }else{
            channelId = "ACCESSORY_SDK_CHANNEL_ID";
        }

        return channelId;
    }

    /**
     * Guarding null first matters because a switch on a null String throws NullPointerException;
     * null, empty and unlisted names all return null.
     */
    private static String getNotificationListenerClassName(String packageName){
        String notiListenerName = null;
        if (packageName != null && !packageName.isEmpty()) {
            switch (packageName) {
                case GEAR_1_PLUGIN:
                case GEAR_2_PLUGIN:
                case GEAR_2S_PLUGIN:
                    notiListenerName = NOTIFICATION_LISTENER_CLASS_NAME_1_2_S;
                    break;
                case GEAR_G_PLUGIN:
                case GEAR_P_PLUGIN:
                case GEAR_R_PLUGIN:
                case GEAR_N_PLUGIN:
                    notiListenerName = NOTIFICATION_LISTENER_CLASS_NAME_G_P_R_N;
                    break;
                case GEAR_O_PLUGIN:
                case GEAR_FIT_PLUGIN:
                    notiListenerName = NOTIFICATION_LISTENER_CLASS_NAME_O_FIT;
                    break;
                case MODEN_PLUGIN:
                case NEAT_PLUGIN:
                    notiListenerName = NOTIFICATION_LISTENER_CLASS_NAME_MODEN_NEAT;
                    break;
                default:
                    break;
            }
        }
        return notiListenerName;
    }

    private static boolean isWatchPluginPackage(String packageName) {
        Log.i(TAG, "Current Package Name " + packageName);
        // A null package name throws here, which the caller's catch turns into the
        // listener-package fallback.
        if (isBandPluginPackage(packageName) || packageName.contains(GEAR_PLUGIN_PACKAGE_PREFIX)) {
            return true;
        }
        return false;
    }

    /**
     * Band packages are those containing the moden or neat prefix, and they are checked ahead of
     * the gear prefix in getChannelId.
     */
    private static boolean isBandPluginPackage(String packageName) {
        return (packageName.contains(MODEN_PLUGIN_PACKAGE_PREFIX)
                || packageName.contains(NEAT_PLUGIN_PACKAGE_PREFIX));
    }
}
