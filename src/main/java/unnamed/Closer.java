/*
 * Collects Closeable resources and closes them together, last registered first, so one failing
 * close does not stop the rest. A caller registers resources, may call rethrow with a caught
 * exception to record it in the thrown field, and finishes with close. The recorded exception, or
 * failing that the first close failure, is the primary one. Later close failures go to the
 * Suppressor, which attaches them with Throwable.addSuppressed when reflection finds that method
 * and logs them otherwise.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Closer implements Closeable {

    /**
     * Chosen once when the class loads: reflective suppression if addSuppressed exists, logging
     * otherwise.
     */
    public static final Suppressor SUPPRESSOR = ReflectiveSuppressor.isAvailable()
            ? ReflectiveSuppressor.INSTANCE
            : LoggingSuppressor.INSTANCE;

    public final Suppressor suppressor;

    /**
     * Used as a stack: register adds to the front and close removes from the front, so resources
     * close in reverse order of registration.
     */
    public final Deque<Closeable> stack = new ArrayDeque<>(4);
    public Throwable thrown;

    public Closer(Suppressor suppressor) {
        this.suppressor = Preconditions3.checkNotNull(suppressor);
    }

    public static Closer create() {
        return new Closer(SUPPRESSOR);
    }

    /**
     * A null argument is ignored and returned as is, so a call can wrap a factory result that may
     * be null.
     */
    public <C extends Closeable> C register(C closeable) {
        if (closeable != null) {
            stack.addFirst(closeable);
        }

        return closeable;
    }

    /**
     * Records e before anything else so that close treats it as the primary exception; every path
     * through this method ends in a throw.
     */
    public RuntimeException rethrow(Throwable e) {
        Preconditions3.checkNotNull(e);
        thrown = e;
        Throwables.g(e, IOException.class);
        throw new RuntimeException(e);
    }

    @Override
    public void close() {
        // Starts from the exception recorded by rethrow, if any, so that close failures are
        // suppressed into it.
        Throwable throwable = thrown;

        while (!stack.isEmpty()) {
            Closeable closeable = stack.removeFirst();
            try {
                closeable.close();
            } catch (Throwable e) {
                // With nothing recorded yet, the first close failure becomes the primary one; each
                // later failure is passed to the suppressor together with that primary.
                if (throwable == null) {
                    throwable = e;
                } else {
                    suppressor.suppress(closeable, throwable, e);
                }
            }
        }

        // Throws only when rethrow was never called and a close failed; when rethrow recorded an
        // exception, close failures are only suppressed, since the caller is already throwing.
        if (thrown == null && throwable != null) {
            Throwables.g(throwable, IOException.class);
            throw new AssertionError(throwable);
        }
    }

    /**
     * Writes the suppressed exception to the logger at WARNING level, naming the closeable's
     * string form; the primary exception is not changed.
     */
    public static final class LoggingSuppressor implements Suppressor {
        public static final LoggingSuppressor INSTANCE = new LoggingSuppressor();

        @Override
        public void suppress(Closeable closeable, Throwable thrown, Throwable suppressed) {
            Logger logger = LoggerHolder.LOGGER;
            Level level = Level.WARNING;
            String suffix = String.valueOf(closeable);
            logger.log(level, new StringBuilder(42 + suffix.length())
                            .append("Suppressing exception thrown when closing ")
                            .append(suffix)
                            .toString(),
                    suppressed);
        }
    }

    public interface Suppressor {
        void suppress(Closeable closeable, Throwable thrown, Throwable suppressed);
    }

    public static final class ReflectiveSuppressor implements Suppressor {
        public static final ReflectiveSuppressor INSTANCE = new ReflectiveSuppressor();
        /**
         * Looked up once; null when Throwable has no addSuppressed method, which isAvailable
         * reports.
         */
        public static final Method ADD_SUPPRESSED = findAddSuppressed();

        @Override
        public void suppress(Closeable closeable, Throwable thrown, Throwable suppressed) {
            // ensure no exceptions from addSuppressed
            if (thrown == suppressed) {
                return;
            }

            try {
                // Attaches suppressed to the primary exception through reflection.
                ADD_SUPPRESSED.invoke(thrown, suppressed);
            } catch (Throwable e) {
                // if, somehow, IllegalAccessException or another exception is thrown, fall back to logging
                LoggingSuppressor.INSTANCE.suppress(closeable, thrown, suppressed);
            }
        }

        public static Method findAddSuppressed() {
            try {
                return Throwable.class.getMethod("addSuppressed", Throwable.class);
            } catch (Throwable e) {
                return null;
            }
        }

        public static boolean isAvailable() {
            return ADD_SUPPRESSED != null;
        }
    }
}
