/*
 * Exposes the AndroidX Lifecycle an object belongs to.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

public interface HasLifecycle {

	Lifecycle getLifecycle();
}
