/*
 * Base for fragments hosted by TransitInfoActivity: onCreate caches the activity and its view
 * model, and navigateBack refreshes the action bar title only while the activity is alive.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.china.ui.transitcard.detail.TransitInfoActivity;

public abstract class BaseTransitInfoFragment extends Fragment {

    public TransitInfoActivity activity = null;

    public TransitCardViewModel4 transitService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails if the host is another activity type.
        activity = (TransitInfoActivity) getActivity();
        // When the activity is destroyed, transitService stays null, so subclasses must not assume
        // it is set.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        transitService = activity.getViewModel();
    }

    public void navigateBack() {

        if (!ActivityUtils.isActivityDestroyed(activity)) {
            activity.updateActionBarTitle();
        }
    }
}
