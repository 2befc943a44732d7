package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposable extends AtomicReference<Disposable> implements Disposable {

    public AtomicDisposable() {
    }

    public AtomicDisposable(Disposable initialValue) {
        lazySet(initialValue);
    }

    public boolean replace(Disposable nextResource) {
        return DisposableHelper.c(this, nextResource);
    }

    public boolean update(Disposable nextResource) {
        return DisposableHelper.e(this, nextResource);
    }

    @Override
    public void dispose() {
        DisposableHelper.a(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.b(get());
    }
}
