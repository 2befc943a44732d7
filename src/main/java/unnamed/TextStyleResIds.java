/*
 * Holds one text style resource id as a named integer constant.
 */
package unnamed;

public final class TextStyleResIds {
    public static final int textStyleId = 2131952879;
}
