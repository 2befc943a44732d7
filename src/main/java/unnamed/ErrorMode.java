package unnamed;

/**
 * When a concatenating operator reports an error of an inner source.
 */
public enum ErrorMode {
    /**
     * At once, dropping what is still queued.
     */
    IMMEDIATE,
    /**
     * When the inner source that is running ends.
     */
    BOUNDARY
}
