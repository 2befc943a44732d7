/*
 * Callback interface that hands an Activity to a listener once it is ready.
 */
package unnamed;

import android.app.Activity;

public interface ActivityListener {
    void onActivityReady(Activity activity);
}
