package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An observer of a one-result call that can be disposed: onSuccess gets the result, onFailure
 * the error (onError hands it there), onComplete the end without a result.
 *
 * @param <T> the result type
 */
public abstract class ResultObserver<T> implements SingleObserver<T>, Disposable {
    public static final String TAG = "ResultObserver";

    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable d) {
        EndConsumerHelper.setOnce(upstream, d, getClass());
    }

    @Override
    public abstract void onSuccess(T result);

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    /**
     * The call failed; by default the error is logged.
     */
    public void onFailure(Throwable e) {
        WpLogger.logDebug(TAG, "call failed : " + e);
    }

    /**
     * The call ended without a result; by default the observer lets go of its upstream.
     */
    public void onComplete() {
        dispose();
    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }
}
