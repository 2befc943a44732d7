package unnamed;

/**
 * Registers the main screen's listeners on the accessory side: the watch event relay, the install
 * status receiver, the watch message receiver and the watch version listener (AccessoryPOManager).
 */
public class ListenerRegistrar {
    public static void registerListener() {
        AccessoryPOManager.getInstance().initialize();
    }
}
