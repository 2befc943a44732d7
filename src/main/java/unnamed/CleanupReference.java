/*
 * Phantom reference that pairs an object with a cleanup action and keeps itself in a shared set of
 * references; clean() runs the action at most once.
 */
package unnamed;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanupReference extends PhantomReference<Object>
        implements ResourceCleaner.Cleanable {

    public final Runnable cleanupAction;
    public final Set<CleanupReference> referenceSet;

    @Override
    public final void clean() {
        // Removal from the shared set is the once-only guard: a second call finds the reference
        // absent and returns before clearing or running the action.
        if (!this.referenceSet.remove(this)) {
            return;
        }
        clear();
        this.cleanupAction.run();
    }

    public CleanupReference(
            Object referent,
            ReferenceQueue referenceQueue,
            Set referenceSet,
            Runnable cleanupAction,
            PhantomCleaner owner) {
        super(referent, referenceQueue);
        this.referenceSet = referenceSet;
        this.cleanupAction = cleanupAction;
    }
}
