/*
 * Fans lifecycle changes out to registered observers and remembers the current phase. start, stop
 * and destroy set a flag and call the matching method on every observer. addObserver replays the
 * current phase at once, so late observers catch up.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleDispatcher implements LifecycleOwner {
    public boolean destroyed;
    /**
     * Backed by a WeakHashMap, so registration alone does not keep an observer alive.
     */
    public final Set<LifecycleObserver> listeners = Collections.newSetFromMap(new WeakHashMap<>());
    public boolean started;

    @Override
    public void addObserver(LifecycleObserver listener) {
        listeners.add(listener);
        // Destroyed takes priority over started. An observer added before any start gets onStop.
        if (destroyed) {
            listener.onDestroy();
        } else if (started) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    public void destroy() {
        destroyed = true;
        // Loops over BitmapUtil.copyOf(listeners) rather than the live set. destroyed is not
        // checked elsewhere, so a later start() still calls onStart.
        for (LifecycleObserver listener : BitmapUtil.copyOf(listeners)) {
            listener.onDestroy();
        }
    }

    @Override
    public void removeObserver(LifecycleObserver listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        for (LifecycleObserver listener : BitmapUtil.copyOf(listeners)) {
            listener.onStart();
        }
    }

    public void stop() {
        started = false;
        for (LifecycleObserver listener : BitmapUtil.copyOf(listeners)) {
            listener.onStop();
        }
    }
}
