/*
 * Holds a single int constant, resourceId, with no behavior.
 */
package unnamed;

public final class AppResourceIds {
    public static final int resourceId = 2131034119;
}
