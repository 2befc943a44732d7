/*
 * Fixed integer ids for three images, referred to by name.
 */
package unnamed;

public final class ImageResourceIds {

    public static final int iconImage = 2131296969;

    public static final int logoImage = 2131297970;

    public static final int bannerImage = 2131298472;
}
