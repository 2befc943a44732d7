/*
 * Fixed integer ids for two spacing values, referred to by name.
 */
package unnamed;

public final class SpacingResourceIds {

    public static final int spacingSmall = 2131165304;

    public static final int spacingMedium = 2131165305;
}
