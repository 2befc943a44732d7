/*
 * Holds a single integer resource identifier as a compile-time constant.
 */
package unnamed;

public final class AttrIdHolder {
    public static final int resourceId = 2130968726;
}
