package unnamed;

/**
 * Global hooks of the stream classes. Errors that cannot be delivered to an observer go to
 * {@link #onError(Throwable)}; the handler set by {@link #setErrorHandler(ThrowingConsumer)} sees
 * them. The hooks are shared with the RxJava library the stream classes run on, so an error from
 * either side reaches the same handler.
 */
public class RxJavaPlugins {

    protected RxJavaPlugins() {
    }

    /**
     * Sets the handler for errors that could not be delivered; null restores the default, which
     * prints the error and passes it to the current thread's uncaught exception handler.
     */
    public static void setErrorHandler(ThrowingConsumer<? super Throwable> handler) {
        if (handler == null) {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
        } else {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(handler::accept);
        }
    }

    /**
     * Reports an error that could not be delivered to an observer.
     */
    public static void onError(Throwable error) {
        io.reactivex.plugins.RxJavaPlugins.onError(error);
    }

    /**
     * Reports an error that arrived after its stream had ended.
     */
    public static void reportUndeliverable(Throwable error) {
        onError(error);
    }

    /**
     * @return the runnable a scheduler should run for the given task
     */
    public static Runnable onSchedule(Runnable run) {
        return io.reactivex.plugins.RxJavaPlugins.onSchedule(run);
    }

    /**
     * Called on each newly assembled stream; returns the stream to use.
     */
    public static <T> T onAssembly(T source) {
        return source;
    }
}
