/*
 * Declares a test of whether text between start and end matches.
 */
package unnamed;

public interface CharRangeMatcher {
    boolean matches(CharSequence text, int start, int end);
}
