/*
 * Exposes one fixed integer resource identifier, assigned in a static initializer.
 */
package unnamed;

public final class ResourceIdHolder {
    public static final int resourceId;

    static {
        resourceId = 2131034112;
    }
}
