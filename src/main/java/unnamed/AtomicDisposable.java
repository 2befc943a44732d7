package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps one Disposable in an atomic reference, so the held resource can be swapped, set or
 * disposed through DisposableHelper. The holder itself also acts as a Disposable.
 */
public final class AtomicDisposable extends AtomicReference<Disposable> implements Disposable {

    public AtomicDisposable() {
    }

    public AtomicDisposable(Disposable initialValue) {
        // lazySet stores the first resource without a full barrier, since the object is not yet
        // shared during construction.
        lazySet(initialValue);
    }

    public boolean replace(Disposable nextResource) {
        return DisposableHelper.replace(this, nextResource);
    }

    public boolean update(Disposable nextResource) {
        return DisposableHelper.set(this, nextResource);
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
