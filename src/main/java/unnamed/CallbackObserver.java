/*
 * Observes a single-result source through three supplied callbacks, one each for success, error
 * and completion, and also acts as the disposable handle for that subscription. onSubscribe stores
 * the upstream handle in this AtomicReference. Each terminal callback first marks the reference
 * disposed and then runs its callback, so isDisposed reports true once any result arrives. A
 * failure thrown by a callback is rethrown if fatal and otherwise sent to RxJavaPlugins.onError.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 콜백 메서드를 사용하여 MaybeSource 소비
 *
 * @param <T> 이 데이터의 형식
 */
public final class CallbackObserver<T> extends AtomicReference<Disposable> implements ResultCallback7<T>, Disposable {

    public final ThrowingConsumer<? super T> onSuccessConsumer;

    public final ThrowingConsumer<? super Throwable> onErrorConsumer;

    public final JsonAction onCompleteAction;

    public CallbackObserver(ThrowingConsumer<? super T> onSuccess,
                            ThrowingConsumer<? super Throwable> onError,
                            JsonAction onCompleteAction) {
        this.onSuccessConsumer = onSuccess;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onCompleteAction;
    }

    @Override
    public void onError(Throwable e) {
        // Marked disposed before the callback runs, so a dispose() made from inside the callback
        // finds nothing left to cancel.
        lazySet(DisposableHelper.DISPOSED);
        try {
            onErrorConsumer.accept(e);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // Both the delivered error and the handler's own failure are wrapped together, so
            // neither is lost on the global error path.
            RxJavaPlugins.onError(new CompositeException(e, ex));
        }
    }

    @Override
    public void onComplete() {
        lazySet(DisposableHelper.DISPOSED);
        try {
            onCompleteAction.run();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onSuccess(T t) {
        lazySet(DisposableHelper.DISPOSED);
        try {
            onSuccessConsumer.accept(t);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onSubscribe(SubscriptionHandle d) {
        DisposableHelper.setOnce(this, Disposable.of(d));
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }
}
