package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs cleanup actions when the associated objects have been garbage collected.
 */
public class ResourceCleaner {

    /**
     * The GC places a reference here once its object is collected. The cleaner thread drains it.
     */
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();

    /**
     * A thread-safe set that holds all {@link CleanupReference} which are still alive to prevent them from being
     * collected by the GC.
     */
    public final Set<CleanupReference> cleanables = Collections.synchronizedSet(new HashSet<>());

    /**
     * Creates a ResourceCleaner and starts its daemon cleaner thread.
     */
    @RecentlyNonNull
    @KeepForSdk
    public static ResourceCleaner create() {
        ResourceCleaner instance = new ResourceCleaner();
        // The cleaner registers itself with an action that does nothing.
        instance.register(instance, CleanupActions.NO_OP);

        ReferenceCleanerTask task = new ReferenceCleanerTask(instance.referenceQueue, instance.cleanables);
        Thread thread = new Thread(task, "MlKitCleaner");
        // Daemon, so this thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();

        return instance;
    }

    public interface Cleanable {

        @KeepForSdk
        void clean();
    }

    /**
     * Returns a {@link Cleanable} that performs {@code action} when the object {@code obj} is garbage collected.
     *
     * <p>This method returns immediately.
     *
     * @param obj    the referent object that will be monitored by the Garbage Collector
     * @param action an action to run
     * @return a {@link Cleanable}
     */
    @RecentlyNonNull
    @KeepForSdk
    public Cleanable register(@RecentlyNonNull Object obj, @RecentlyNonNull Runnable action) {
        CleanupReference cleanable =
                new CleanupReference(
                        obj, referenceQueue, cleanables, action, null);
        // Keeping the reference in the set stops it from being collected before it is queued,
        // which would skip its action.
        cleanables.add(cleanable);
        return cleanable;
    }
}
