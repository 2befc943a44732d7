/*
 * Keeps a set of LoadTarget objects and relays lifecycle start, stop and destroy events to each
 * registered target.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleTracker implements LifecycleObserver {
    /**
     * Backed by a WeakHashMap, so a target no longer referenced elsewhere can drop out without
     * removeTarget; the set is not synchronized.
     */
    public final Set<LoadTarget<?>> targets = Collections.newSetFromMap(new WeakHashMap());

    @Override
    public void onDestroy() {
        // Iterates the list returned by BitmapUtil.snapshotOf rather than the live set itself.
        Iterator<LoadTarget<?>> it = BitmapUtil.snapshotOf(this.targets).iterator();
        while (it.hasNext()) {
            it.next().onDestroy();
        }
    }

    @Override
    public void onStart() {
        Iterator<LoadTarget<?>> it = BitmapUtil.snapshotOf(this.targets).iterator();
        while (it.hasNext()) {
            it.next().onStart();
        }
    }

    @Override
    public void onStop() {
        Iterator<LoadTarget<?>> it = BitmapUtil.snapshotOf(this.targets).iterator();
        while (it.hasNext()) {
            it.next().onStop();
        }
    }

    public void clearTargets() {
        this.targets.clear();
    }

    /**
     * Returns the list from BitmapUtil.snapshotOf, not the underlying Set.
     */
    public List<LoadTarget<?>> getTargets() {
        return BitmapUtil.snapshotOf(this.targets);
    }

    public void addTarget(LoadTarget<?> loadTarget) {
        this.targets.add(loadTarget);
    }

    public void removeTarget(LoadTarget<?> loadTarget) {
        this.targets.remove(loadTarget);
    }
}
