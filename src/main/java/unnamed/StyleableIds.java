/*
 * Holds three one-entry attribute arrays, each paired with index 0, the position of its only
 * entry.
 */
package unnamed;

public final class StyleableIds {
    public static final int[] attrsFirst = {0x01010003};
    public static final int indexFirst = 0;

    public static final int[] attrsSecond = {0x01010003};
    public static final int indexSecond = 0;

    public static final int[] attrsThird = {0x7f040154};
    public static final int indexThird = 0;
}
