package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Short name of an observer that can be disposed, as the minified classes call it: c gets each
 * value, a gets the error, onComplete the end. dispose() cuts it from its stream.
 *
 * @param <T> the value type
 */
public abstract class li0<T> implements Observer<T>, Disposable {

    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    public abstract void c(T value);

    public abstract void a(Throwable error);

    @Override
    public abstract void onComplete();

    @Override
    public final void onSubscribe(Disposable d) {
        EndConsumerHelper.setOnce(this.upstream, d, getClass());
    }

    @Override
    public final void onNext(T t) {
        c(t);
    }

    @Override
    public final void onError(Throwable e) {
        a(e);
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
