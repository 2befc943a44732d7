package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Static helpers for fields that hold the current {@link Disposable} (or any {@link BaseDisposable}) of a
 * subscription in an {@link AtomicReference}. {@link #DISPOSED} marks a field whose owner has been disposed; anything
 * set into such a field afterwards is disposed at once.
 */
public class DisposableHelper {

    /**
     * The marker stored in a field once its owner has been disposed.
     */
    public static final Disposable DISPOSED = new Disposable() {
        @Override
        public void dispose() {
        }

        @Override
        public boolean isDisposed() {
            return true;
        }

        @Override
        public String toString() {
            return "DISPOSED";
        }
    };

    protected DisposableHelper() {
    }

    @SuppressWarnings("unchecked")
    private static <D extends BaseDisposable> D disposed() {
        return (D) DISPOSED;
    }

    /**
     * @return true if d is the {@link #DISPOSED} marker
     */
    public static boolean isDisposed(BaseDisposable d) {
        return d == DISPOSED;
    }

    /**
     * Sets d into the field and disposes the previous value. If the field is already disposed, d is
     * disposed instead.
     */
    public static <D extends BaseDisposable> boolean set(AtomicReference<D> field, D d) {
        for (;;) {
            D current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
    }

    /**
     * Sets d into an empty field. If the field already holds a value, d is disposed, and unless the
     * field was disposed the double subscription is reported.
     */
    public static <D extends BaseDisposable> boolean setOnce(AtomicReference<D> field, D d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            if (field.get() != DISPOSED) {
                reportDisposableSet();
            }
            return false;
        }
        return true;
    }

    /**
     * Sets d into the field without disposing the previous value. If the field is already
     * disposed, d is disposed instead.
     */
    public static <D extends BaseDisposable> boolean replace(AtomicReference<D> field, D d) {
        for (;;) {
            D current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    /**
     * Marks the field disposed and disposes the value it held.
     *
     * @return true if this call did the disposing
     */
    public static <D extends BaseDisposable> boolean dispose(AtomicReference<D> field) {
        D current = field.get();
        D d = disposed();
        if (current != d) {
            current = field.getAndSet(d);
            if (current != d) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that next is not null and that current is not set yet.
     *
     * @return true if next may be accepted as the upstream
     */
    public static boolean validate(BaseDisposable current, BaseDisposable next) {
        if (next == null) {
            RxJavaPlugins.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.dispose();
            reportDisposableSet();
            return false;
        }
        return true;
    }

    /**
     * Reports that a second Disposable was given to a field that accepts one only.
     */
    public static void reportDisposableSet() {
        RxJavaPlugins.onError(new IllegalStateException("Disposable already set!"));
    }
}
