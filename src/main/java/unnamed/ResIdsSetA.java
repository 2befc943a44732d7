/*
 * Holds two fixed integer resource ids, assigned once in a static initializer.
 */
package unnamed;

public final class ResIdsSetA {
    public static final int titleResId;
    public static final int subtitleResId;

    static {
        titleResId = 2131297242;
        subtitleResId = 2131298457;
    }
}
