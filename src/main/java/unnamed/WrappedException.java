/*
 * Unchecked exception built from either a message or a cause.
 */
package unnamed;

public final class WrappedException extends RuntimeException {
    public WrappedException(String s) {
        super(s);
    }

    public WrappedException(Throwable t) {
        super(t);
    }
}
