/*
 * Holds a single integer resource ID constant for use elsewhere.
 */
package unnamed;

public final class MiscResIds {
    public static final int miscResId = 2131689473;
}
