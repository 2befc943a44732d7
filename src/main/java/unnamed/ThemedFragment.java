/*
 * Base fragment that reapplies window and action-bar styling each time it resumes, unless a
 * subclass reports full screen, and requires subclasses to handle the back button.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

public abstract class ThemedFragment extends Fragment {

    public abstract boolean onBackPressed();

    @Override
    public void onResume() {
        super.onResume();

        // Skipped when the fragment is detached, since getActivity returns null then.
        if (!isFullScreen() && getActivity() != null) {
            CardHolderNameConfig.getInstance().applyTo(getActivity().getWindow());
            // Only activities of this base type expose an action bar helper to recolour.
            if (getActivity() instanceof SpayBaseActivity) {
                ActionBarHelper actionBar = ((SpayBaseActivity) getActivity()).getActionBarHelper();
                if (actionBar != null) {
                    actionBar.setBackgroundRes(R.color.winset_theme_background_color);
                }
            }
        }
    }

    /**
     * Subclasses return true to keep their own window and action-bar look on resume.
     */
    public boolean isFullScreen() {
        return false;
    }
}
