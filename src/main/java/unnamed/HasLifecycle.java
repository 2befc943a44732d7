package unnamed;

import androidx.lifecycle.e;

public interface HasLifecycle {

	e getLifecycle();
}
