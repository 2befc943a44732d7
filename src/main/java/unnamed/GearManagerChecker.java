package unnamed;

import android.content.Context;

/**
 * Which watch plugin of the watch manager app is active, through the plugin controller of the
 * current mode ({@link AdapterProvider}: the host manager, or the mock in mock mode).
 * Wear OS watch plugins are named "com.samsung.wearable.*"; the other plugins
 * ("com.samsung.android.gear*plugin", ...) are the Tizen ones.
 */
public class GearManagerChecker {
    private static final String TAG = "GearManagerChecker";
    private static final String WEAR_OS_PLUGIN_PREFIX = "com.samsung.wearable.";

    /** Result of {@link #hasGearManager(Context, Callback)}. */
    public enum Status {
        Success,
        /** No plugin is known: the watch manager app or its plugin is missing. */
        PluginNotFound,
        /** The watch manager names a plugin that this app does not find on the phone. */
        PluginNotMatch
    }

    /** The {@link Status} values under the names the provisioning states use. */
    public static final class PluginState {
        public static final Status Success = Status.Success;
        public static final Status PluginNotFound = Status.PluginNotFound;
        public static final Status PluginNotMatch = Status.PluginNotMatch;

        private PluginState() {
        }
    }

    public interface Callback {
        void onResult(Status status);
    }

    private static PluginTypeController controller() {
        return AdapterProvider.INSTANCE.getAdapter();
    }

    /** Package of the active plugin; "" when none is known. */
    public static String getActivePlugin() {
        String plugin = controller().getActivePlugin();
        return plugin == null ? "" : plugin;
    }

    public static boolean isActivatedWearOSPlugin() {
        return getActivePlugin().startsWith(WEAR_OS_PLUGIN_PREFIX);
    }

    public static boolean isActivatedTizenOSPlugin() {
        String plugin = getActivePlugin();
        return !plugin.isEmpty() && !plugin.startsWith(WEAR_OS_PLUGIN_PREFIX);
    }

    /** Refreshes the active plugin, then runs the callback. */
    public static void updatePluginType(Context context, Runnable callback) {
        controller().updatePluginType(context.getApplicationContext(), callback);
    }

    public static void updatePluginType(Context context) {
        updatePluginType(context, () -> WpLogger.logVerbose(TAG, "plugin updated : " + getActivePlugin()));
    }

    /** Refreshes the active plugin and reports whether a usable one is there. */
    public static void hasGearManager(Context context, Callback callback) {
        updatePluginType(context, () -> {
            Status status = getStatus();
            WpLogger.logInfo(TAG, "hasGearManager : " + status + " (" + getActivePlugin() + ")");
            callback.onResult(status);
        });
    }

    private static Status getStatus() {
        if (!getActivePlugin().isEmpty()) {
            return Status.Success;
        }
        String fromHost = controller().getPluginFromHostManager();
        if (fromHost != null && !fromHost.isEmpty()) {
            return Status.PluginNotMatch;
        }
        return Status.PluginNotFound;
    }

    /** Forgets the known plugin; the next update fetches it again. */
    public static void initPlugin() {
        PluginTypeController controller = controller();
        controller.setActivePlugin("");
        controller.setPluginFromHostManager("");
    }
}
