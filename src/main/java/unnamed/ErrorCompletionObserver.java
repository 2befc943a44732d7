package unnamed;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A {@link CompletableObserver} that runs the given actions on error or on completion.
 */
public final class ErrorCompletionObserver extends AtomicReference<Disposable> implements
        CompletableObserver,
        Disposable,
        ThrowingConsumer<Throwable> {

    public final ThrowingConsumer<? super Throwable> onErrorAction;
    public final JsonAction onCompleteAction;

    /**
     * Constructs the observer with the given on error and on complete actions.
     * @param onErrorAction the consumer of errors
     * @param onCompleteAction the action run on completion
     */
    public ErrorCompletionObserver(
            ThrowingConsumer<? super Throwable> onErrorAction,
            JsonAction onCompleteAction) {
        this.onErrorAction = onErrorAction;
        this.onCompleteAction = onCompleteAction;
    }

    /**
     * The action runs before the observer is marked disposed; its failure goes to RxJavaPlugins
     * unless throwIfFatal rethrows it.
     */
    @Override
    public void onError(Throwable e) {
        try {
            onErrorAction.accept(e);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }
        lazySet(DisposableHelper.DISPOSED);
    }

    /**
     * Same handling as onError, for the completion action.
     */
    @Override
    public void onComplete() {
        try {
            onCompleteAction.run();
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Keeps the upstream so dispose can cancel it.
        DisposableHelper.setOnce(this, d);
    }

    /**
     * As a consumer, reports the error wrapped in NestedException.
     */
    @Override
    public void accept(Throwable e) {
        RxJavaPlugins.onError(new OnErrorNotImplementedException(e));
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
