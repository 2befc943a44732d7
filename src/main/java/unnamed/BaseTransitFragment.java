/*
 * Base fragment for screens hosted by TransitRemoveActivity: onCreate caches the host and its view
 * model under both field names, and onViewCreated then calls the initViews hook that subclasses
 * override. If the host is already destroyed at creation, both model fields stay null.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.china.ui.transitcard.remove.TransitRemoveActivity;

public abstract class BaseTransitFragment extends Fragment {
    public TransitRemoveActivity activity = null;
    public TransitCardViewModel viewModel;
    // The same host and model under the names TransitRemoveIntroFragment uses.
    public TransitRemoveActivity mActivity = null;
    public TransitCardViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is any other activity.
        activity = (TransitRemoveActivity) getActivity();
        mActivity = activity;
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        viewModel = activity.getModel();
        mViewModel = viewModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
    }

    public void initViews() {

    }

    public void finishIfAlive() {
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            activity.updateTitle();
        }
    }
}
