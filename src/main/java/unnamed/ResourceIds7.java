/*
 * Holds three compiled resource ID constants as integer literals.
 */
package unnamed;

public final class ResourceIds7 {

    public static final int firstResId = 2131492992;
    public static final int secondResId = 2131492993;
    public static final int thirdResId = 2131493010;

}
