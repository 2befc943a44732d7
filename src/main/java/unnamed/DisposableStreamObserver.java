package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An observer of a stream that can be disposed: subclasses get each value in onNext, the error in
 * onError and the end in onComplete. dispose() cuts it from its stream.
 *
 * @param <T> the value type
 */
public abstract class DisposableStreamObserver<T> implements Observer<T>, Disposable {

    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public abstract void onNext(T value);

    @Override
    public abstract void onError(Throwable error);

    @Override
    public abstract void onComplete();

    @Override
    public final void onSubscribe(Disposable d) {
        EndConsumerHelper.setOnce(this.upstream, d, getClass());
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
