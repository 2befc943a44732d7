/*
 * Single-observer base that keeps its upstream in an atomic slot, accepts it only once, and lets
 * subclasses react once through onStart.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class DisposableObserver<T> implements SingleObserver<T>, Disposable {

    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable d) {
        // onStart runs only if the slot was empty, so a second subscription never restarts the
        // subclass.
        if (EndConsumerHelper.setOnce(this.upstream, d, getClass())) {
            onStart();
        }
    }

    public void onStart() {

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
