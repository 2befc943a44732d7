/*
 * Adapts two throwing consumers into a SingleObserver that can also be disposed. The reference it
 * extends holds the upstream Disposable. It is set once in onSubscribe and marked disposed before
 * either callback runs, so isDisposed is already true inside the consumer. Errors thrown by the
 * consumers do not escape: fatal ones are rethrown, the rest go to RxJavaPlugins.onError.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Consume single observer
 * */
public final class ConsumerSingleObserver<T> extends AtomicReference<Disposable>
        implements SingleObserver<T>, Disposable {

    public final ThrowingConsumer<? super T> onSuccessAction;

    public final ThrowingConsumer<? super Throwable> onErrorAction;


    public ConsumerSingleObserver(ThrowingConsumer<? super T> observerOnSuccess,
                                   ThrowingConsumer<? super Throwable> observerOnError) {
        this.onSuccessAction = observerOnSuccess;
        this.onErrorAction = observerOnError;
    }

    @Override
    public void onSuccess(T t) {
        // Marked disposed first, so a dispose call during or after the callback does not act on
        // the finished upstream.
        lazySet(DisposableHelper.DISPOSED);
        try {
            onSuccessAction.accept(t);
        } catch (Throwable ex) {
            // A failure in the consumer does not propagate out of onSuccess; it goes to
            // Exceptions.throwIfFatal and RxJavaPlugins.onError.
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }

    }

    @Override
    public void onError(Throwable e) {
        lazySet(DisposableHelper.DISPOSED);
        try {
            onErrorAction.accept(e);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // Both the original error and the consumer's own failure are reported together as one
            // CompositeException.
            RxJavaPlugins.onError(new CompositeException(e, ex));
        }

    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce accepts only the first Disposable; a second onSubscribe is not stored.
        DisposableHelper.setOnce(this, d);

    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);

    }

    @Override
    public boolean isDisposed() {

        return get() == DisposableHelper.DISPOSED;

    }
}
