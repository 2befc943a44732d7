/*
 * Callbacks for the lifecycle of a host that owns a view: creation with saved state, view
 * creation, view destruction and final destruction.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public interface ViewLifecycleListener {
    void onCreate(Bundle bundle);

    void onDestroy();

    void onDestroyView();

    void onViewCreated(View view, Bundle bundle);
}
