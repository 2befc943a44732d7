/*
 * Two dimension resource ids, kept as named integer constants.
 */
package unnamed;

public final class DimenResIds {
    public static final int spacingLarge = 2131099992;
    public static final int spacingSmall = 2131099984;
}
