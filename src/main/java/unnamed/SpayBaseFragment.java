/*
 * Base fragment that sets the host activity's action bar title every time it resumes.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

public class SpayBaseFragment extends Fragment {

    public SpayBaseFragment() {
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        // Runs before super.onResume(). The host must be a SpayBaseActivity, or the cast in
        // customizeActionBar throws ClassCastException.
        customizeActionBar();
        super.onResume();
    }

    public void customizeActionBar() {
        ActionBarHelper actionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.help_how_to_use);
        }
    }

    static {
        try {
            // If the field is missing, the error is only logged and class loading goes on.
            Fragment.class.getDeclaredField("mChildFragmentManager").setAccessible(true);
        } catch (NoSuchFieldException e) {
            WpLogger.logDebugWithThrowable("SpayBaseFragment", "Error getting mChildFragmentManager field", e);
        }
    }
}
