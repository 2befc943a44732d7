/*
 * Holds one fixed integer identifier in a static constant.
 */
package unnamed;

public final class StringResourceId {
    public static final int ID;

    static {
        ID = 2131887280;
    }
}
