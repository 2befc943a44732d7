/*
 * Fixed integer id for one style, referred to by name.
 */
package unnamed;

public final class StyleResourceIds {

    public static final int themeDefault = 2131951935;
}
