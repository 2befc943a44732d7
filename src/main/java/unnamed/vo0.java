package unnamed;

/**
 * Short name of {@link Exceptions} used by the minified classes: b rethrows a fatal error.
 */
public final class vo0 {

    private vo0() {
    }

    public static void b(Throwable t) {
        Exceptions.throwIfFatal(t);
    }
}
