package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the singletons that must be dropped when the app resets; {@link #reset()} destroys them
 * all.
 */
public final class DestroyableRegistry {

    private static final DestroyableRegistry INSTANCE = new DestroyableRegistry();

    private final List<Destroyable> destroyables = new ArrayList<Destroyable>();

    private DestroyableRegistry() {
    }

    public static DestroyableRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Adds destroyable, once, to the objects the next reset destroys.
     */
    public synchronized void register(Destroyable destroyable) {
        if (destroyable != null && !destroyables.contains(destroyable)) {
            destroyables.add(destroyable);
        }
    }

    /**
     * Destroys every registered object, in the order they were registered, and forgets them; a
     * singleton registers itself again when it is next created.
     */
    public void reset() {
        List<Destroyable> current;
        synchronized (this) {
            current = new ArrayList<Destroyable>(destroyables);
            destroyables.clear();
        }
        for (Destroyable destroyable : current) {
            destroyable.destroy();
        }
    }
}
