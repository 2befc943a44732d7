package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Disposable handed to the observer of a stream with one value: onSuccess passes the value and
 * the end on, unless the observer disposed first.
 *
 * @param <T> the value type
 */
public final class FutureObserver<T> implements Disposable {
    public final Observer2<? super T> downstream;
    public final AtomicBoolean disposed = new AtomicBoolean();

    public FutureObserver(Observer2<? super T> downstream) {
        this.downstream = downstream;
    }

    public void onSuccess(T value) {
        if (disposed.get()) {
            return;
        }
        downstream.onNext(value);
        if (!disposed.get()) {
            downstream.onComplete();
        }
    }

    @Override
    public void dispose() {
        disposed.set(true);
    }

    @Override
    public boolean isDisposed() {
        return disposed.get();
    }
}
