/*
 * Holds a single drawable resource ID as a compile-time constant.
 */
package unnamed;

public final class DrawableIds {

    public static final int iconResId = 2131230915;

}
