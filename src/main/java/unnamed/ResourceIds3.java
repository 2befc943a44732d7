/*
 * Holds one compiled Android resource id as an int constant.
 */
package unnamed;

public final class ResourceIds3 {
    public static final int resourceId = 2131165327;
}
