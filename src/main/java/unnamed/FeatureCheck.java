/*
 * Reports device support by returning DeviceUtil2.isSupported() unchanged.
 */
package unnamed;

public final class FeatureCheck {
    public static boolean isSupported() {
        return DeviceUtil2.isSupported();
    }
}
