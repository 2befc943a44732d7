package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.help.AccessCardHelpActivity;

/**
 * How to open a door with an access card on the watch (the add-card help is AccessCardHelpFragment).
 */
public class AccessCardUseHelpFragment extends Fragment {

    public AccessCardHelpActivity activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AccessCardHelpActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            return null;
        }
        // The host title follows the fragment shown.
        activity.updateTitle();
        return TransitHelpFragment.HelpSections.build(inflater, new int[][]{
                {R.string.access_card_use_help_title, R.string.access_card_use_help_desc},
        });
    }
}
