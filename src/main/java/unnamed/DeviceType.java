/*
 * Enumeration of four device type constants, used as plain markers.
 */
package unnamed;

public enum DeviceType {
    TYPE_MINI,
    TYPE_PF,
    TYPE_WEARABLE,
    TYPE_GHOST
}
