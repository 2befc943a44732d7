package unnamed;

/**
 * Helpers for throwables caught inside the stream classes.
 */
public final class Exceptions {

    private Exceptions() {
    }

    /**
     * Rethrows t if it is a VirtualMachineError, ThreadDeath or LinkageError, which must not be
     * swallowed; otherwise returns.
     */
    public static void throwIfFatal(Throwable t) {
        io.reactivex.exceptions.Exceptions.throwIfFatal(t);
    }

    /**
     * Same as {@link #throwIfFatal(Throwable)}.
     */
    public static void propagateFatal(Throwable t) {
        throwIfFatal(t);
    }

    /**
     * Rethrows t if it is a RuntimeException or Error, else wraps it in a RuntimeException. The
     * return type lets callers write {@code throw Exceptions.propagate(t)}.
     */
    public static RuntimeException propagate(Throwable t) {
        throw io.reactivex.exceptions.Exceptions.propagate(t);
    }
}
