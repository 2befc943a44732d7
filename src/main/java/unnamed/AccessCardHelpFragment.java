/*
 * Help screen fragment that caches its hosting AccessCardHelpActivity when it is created, then on
 * view creation asks that activity to refresh its title before inflating the add-card help layout.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.help.AccessCardHelpActivity;

public class AccessCardHelpFragment extends Fragment {
    public AccessCardHelpActivity activity = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The cast fails with ClassCastException if any other activity type hosts this fragment.
        this.activity = (AccessCardHelpActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AccessCardHelpActivity activity = this.activity;
        if (activity == null) {
            return null;
        }
        activity.updateTitle();
        return layoutInflater.inflate(R.layout.access_card_fragment_add_help, viewGroup, false);
    }
}
