/*
 * Routes each Rx signal to its callback while holding the upstream Disposable in itself, the
 * AtomicReference state. The DISPOSED marker doubles as the terminal flag: onError and onComplete
 * set it before running their callbacks. Later signals are then dropped, or, for errors, sent to
 * RxJavaPlugins. A failing onNext or onSubscribe callback disposes the upstream and is turned into
 * onError.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An {@link Observer2} that passes each event to the given callbacks and is itself a
 * {@link Disposable}.
 *
 * @param <T> the value type
 */
public final class LambdaObserver<T> extends AtomicReference<Disposable>
        implements Observer2<T>, Disposable {

    public final ThrowingConsumer<? super T> onNextAction;

    public final ThrowingConsumer<? super Throwable> onErrorAction;

    public final JsonAction onCompleteAction;

    public final ThrowingConsumer<? super Disposable> onSubscribeAction;

    public LambdaObserver(
            ThrowingConsumer<? super T> onNextAction,
            ThrowingConsumer<? super Throwable> onErrorAction,
            JsonAction onCompleteAction,
            ThrowingConsumer<? super Disposable> onSubscribeAction
    ) {
        super();
        this.onNextAction = onNextAction;
        this.onErrorAction = onErrorAction;
        this.onCompleteAction = onCompleteAction;
        this.onSubscribeAction = onSubscribeAction;
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            // Marking disposed before the callback means a signal arriving from inside the
            // callback is not delivered again.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onErrorAction.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Reports the original error and the callback's own failure together.
                RxJavaPlugins.onError(new CompositeException(t, e));
            }
        } else {
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onSubscribe(Disposable s) {
        // The subscribe callback runs only when setOnce reports success.
        if (DisposableHelper.setOnce(this, s)) {
            try {
                onSubscribeAction.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // The upstream is disposed first, then onError marks this observer DISPOSED and
                // passes on the callback failure.
                s.dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNextAction.accept(t);
            } catch (Throwable e) {
                // A failing onNext disposes the upstream held in the reference, then reports
                // through onError, which stops further onNext deliveries.
                Exceptions.throwIfFatal(e);
                get().dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                RxJavaPlugins.onError(t);
            }
        }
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
