/*
 * Holds one fixed integer resource id, assigned in a static initializer.
 */
package unnamed;

public final class ResIdsSetB {
    public static final int TITLE_RES_ID;

    static {
        TITLE_RES_ID = 2131951910;
    }
}
