package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the subscriptions of one screen so that they can all be stopped together when the screen
 * goes away.
 */
public final class DisposableGroup {
    private final List<RxDisposable> disposables = new ArrayList<>();

    /**
     * A null handle is ignored.
     */
    public synchronized void add(RxDisposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Disposes every kept handle that is still live and forgets them all. The group stays usable.
     */
    public synchronized void clear() {
        for (RxDisposable disposable : disposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
    }
}
