package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Helpers for the observers that end a stream.
 */
public final class EndConsumerHelper {

    private EndConsumerHelper() {
    }

    /**
     * Sets next into an empty upstream field. If the field already holds a value, next is disposed
     * and, unless the field was disposed, the double subscription of the given observer class is
     * reported to {@link RxJavaPlugins}.
     *
     * @return true if next was set
     */
    public static boolean setOnce(AtomicReference<Disposable> upstream, Disposable next, Class<?> observer) {
        ObjectHelper.requireNonNull(next, "next is null");
        if (!upstream.compareAndSet(null, next)) {
            next.dispose();
            if (upstream.get() != DisposableHelper.DISPOSED) {
                RxJavaPlugins.onError(new IllegalStateException("It is not allowed to subscribe with a(n) "
                        + observer.getName() + " multiple times. Please create a fresh instance of "
                        + observer.getName() + " and subscribe that to the target source instead."));
            }
            return false;
        }
        return true;
    }
}
