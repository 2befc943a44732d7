/*
 * Holds one int constant, assigned once in a static initializer.
 */
package unnamed;

public final class ResourceIds6 {
    // Android resource id
    public static final int RESOURCE_ID;

    static {
        RESOURCE_ID = 2131493109;
    }
}
