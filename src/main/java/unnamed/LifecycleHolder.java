package unnamed;

import androidx.lifecycle.g;

@Deprecated
public interface LifecycleHolder extends HasLifecycle {
    /**
     * Returns the lifecycle, typed as g from androidx.lifecycle.
     */
    g getLifecycle();
}
