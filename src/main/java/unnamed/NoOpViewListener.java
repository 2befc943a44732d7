/*
 * Implements the view attach and detach callbacks as empty methods, so both events are ignored.
 */
package unnamed;

import android.view.View;

public class NoOpViewListener implements ViewAnimatorListener {
    @Override
    public void onViewAttached(View view) {
    }

    @Override
    public void onViewDetached(View view) {
    }
}
