/*
 * Holds one fixed integer identifier in a static constant.
 */
package unnamed;

public final class AttrResourceId {
    public static final int ID;

    static {
        ID = 2130969468;
    }
}
