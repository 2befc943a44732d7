/*
 * Tests a candidate value against options of the empty MatchOptions marker type.
 */
package unnamed;

public interface Matcher2<R> {
    interface MatchOptions {}

    boolean matches(final R candidate, final MatchOptions options);
}
