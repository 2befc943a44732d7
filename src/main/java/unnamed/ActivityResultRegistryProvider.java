package unnamed;

import androidx.activity.result.ActivityResultRegistry;

/**
 * Interface to provide a registry for activity results.
 *
 * @see androidx.activity.result.ActivityResultRegistry
 */
public interface ActivityResultRegistryProvider {
    /** @return The registry. */
    ActivityResultRegistry getActivityResultRegistry();
}
