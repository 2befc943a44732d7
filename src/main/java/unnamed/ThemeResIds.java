/*
 * Holds a single integer resource ID constant for use elsewhere.
 */
package unnamed;

public final class ThemeResIds {
    public static final int themeResId = 2130968875;
}
