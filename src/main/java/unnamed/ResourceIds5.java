/*
 * Holds three fixed integer resource ids as compile-time constants.
 */
package unnamed;

public final class ResourceIds5 {
    public static final int firstResId = 2131165411;
    public static final int secondResId = 2131165418;
    public static final int thirdResId = 2131165424;
}
