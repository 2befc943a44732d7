package unnamed;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the handles of the view event streams: disposing it once runs {@link #onDispose()},
 * where the subclass removes its listener from the view. That always happens on the main thread;
 * a dispose from another thread is posted there.
 */
public abstract class AbstractDisposable implements Disposable {

    private final AtomicBoolean unsubscribed = new AtomicBoolean();

    public AbstractDisposable() {
    }

    @Override
    public final boolean isDisposed() {
        return unsubscribed.get();
    }

    @Override
    public final void dispose() {
        if (unsubscribed.compareAndSet(false, true)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onDispose();
            } else {
                AndroidSchedulers.mainThread().scheduleDirect(this::onDispose);
            }
        }
    }

    /**
     * Releases what the handle holds, such as a listener set on a view; runs on the main thread.
     */
    protected abstract void onDispose();
}
