/*
 * Enumerates three constants, SOURCE, TRANSFORMED and NONE, with no fields or behaviour.
 */
package unnamed;

public enum SourceMode {

    SOURCE,
    TRANSFORMED,
    NONE;

    private SourceMode() {
    }
}
