package unnamed;

/**
 * Holds a generated resource id of the app.
 */
public final class ResourceIds2 {
    public static final int resourceId;
    static {
        // Assigned in a static block, so it is not a compile-time constant and is not inlined into
        // other classes.
        resourceId = 2131886462;
    }
}
