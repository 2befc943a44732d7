package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Terms screen for exactly one required policy: its own checkbox is the whole agreement, so the
 * agree-all row is hidden. Next works as on the several-policy screen.
 */
public class SinglePolicyTncFragment extends MultiPolicyTncFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        agreeAllCheckBox.setVisibility(View.GONE);
        return view;
    }
}
