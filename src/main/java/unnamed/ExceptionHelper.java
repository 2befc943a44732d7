package unnamed;

/**
 * Helpers for collecting errors in stream operators.
 */
public final class ExceptionHelper {

    /**
     * Stored in an error field once its errors have been taken; later errors are not collected.
     */
    public static final Throwable TERMINATED = new Termination();

    private ExceptionHelper() {
    }

    /**
     * Throws error if it is an Error; returns it if it is a RuntimeException; else wraps it in a
     * RuntimeException. The return type lets callers write {@code throw wrapOrThrow(e)}.
     */
    public static RuntimeException wrapOrThrow(Throwable error) {
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error);
    }

    static final class Termination extends Throwable {

        private static final long serialVersionUID = -4649703670690200604L;

        Termination() {
            super("No further exceptions");
        }

        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }
}
