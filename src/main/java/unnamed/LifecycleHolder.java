/*
 * Narrows the lifecycle accessor so it returns a LifecycleRegistry.
 */
package unnamed;

import androidx.lifecycle.LifecycleRegistry;

@Deprecated
public interface LifecycleHolder extends HasLifecycle {
    LifecycleRegistry getLifecycle();
}
