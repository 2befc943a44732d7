/*
 * An ActivityListener whose onActivityReady ignores the activity and does nothing.
 */
package unnamed;

import android.app.Activity;

public final class NoOpActivityCallback implements ActivityListener {

    @Override
    public void onActivityReady(Activity activity) {}
}
