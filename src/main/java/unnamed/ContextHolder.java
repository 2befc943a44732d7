/*
 * Holds the current Context and notifies registered listeners whenever one is set, calling a new
 * listener at once if a context already exists.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {
    public volatile Context context;

    /**
     * A copy-on-write set lets setContext iterate while listeners are added or removed, and
     * ignores duplicate adds.
     */
    public final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(final ContextListener listener) {
        if (this.context != null) {
            listener.onContextAvailable(this.context);
        }
        this.listeners.add(listener);
    }

    public void setContext(final Context context) {
        this.context = context;
        for (final ContextListener listener : this.listeners) {
            listener.onContextAvailable(context);
        }
    }

    public void clearContext() {
        // Clearing does not notify listeners.
        this.context = null;
    }

    public Context getContext() {
        return this.context;
    }

    public void removeListener(final ContextListener listener) {
        this.listeners.remove(listener);
    }
}
