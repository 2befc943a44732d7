package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.china.ui.accesscard.detail.AccessCardInfoActivity;

/**
 * Base of the fragments shown by the access card detail screen: they reach the screen (as activity
 * and, for the screen's own helpers, as serviceHelper) and its card view model.
 */
public abstract class BaseFragment3 extends Fragment {

    public AccessCardInfoActivity activity;

    /** The host screen, for its dialogs, title and receivers. */
    public AccessCardInfoActivity serviceHelper;

    public AccessCardViewModel2 viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AccessCardInfoActivity) getActivity();
        serviceHelper = activity;
        // A host that is already going away leaves the view model unset.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        viewModel = activity.getModel();
    }
}
