package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Factories of simple {@link Disposable}s.
 */
public final class Disposables {

    private Disposables() {
    }

    /**
     * @return a new handle that is not disposed yet and holds nothing
     */
    public static Disposable empty() {
        return new FlagDisposable();
    }

    /**
     * @return a new handle that runs run once, when it is first disposed
     */
    public static Disposable fromRunnable(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }

    static final class FlagDisposable implements Disposable {
        private volatile boolean disposed;

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    static final class RunnableDisposable extends AtomicReference<Runnable> implements Disposable {

        private static final long serialVersionUID = -8219729196779211169L;

        RunnableDisposable(Runnable run) {
            super(run);
        }

        @Override
        public void dispose() {
            Runnable run = getAndSet(null);
            if (run != null) {
                run.run();
            }
        }

        @Override
        public boolean isDisposed() {
            return get() == null;
        }
    }
}
