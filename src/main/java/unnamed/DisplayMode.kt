/*
 * Two display modes, DEFAULT and EXTENDED, with no attached behavior.
 */
package unnamed

public enum class DisplayMode {
    DEFAULT,

    EXTENDED;
}
