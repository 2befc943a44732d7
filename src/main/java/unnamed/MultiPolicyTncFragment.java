package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningTermsAndConditionsUtil;
import com.samsung.android.samsungpay.gear.ui.provisioning.TermsListHolder;

import java.util.List;

/**
 * Terms screen for several policies: one checkbox per policy still to decide, plus agree-all.
 * Next finishes the activity with RESULT_OK and the comma-joined "agreed" and "rejected" ids.
 */
public class MultiPolicyTncFragment extends AbstractTncFragment {

    /**
     * The policies come from the activity's "terms" extra; null when it is missing.
     */
    @Override
    public List<ProvisioningTermsAndConditionsUtil.policyList> getPolicies() {
        Activity activity = getActivity();
        if (activity == null || activity.getIntent() == null) {
            return null;
        }
        TermsListHolder holder = (TermsListHolder) activity.getIntent().getSerializableExtra("terms");
        return holder == null ? null : holder.getTermsList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        nextButton.setOnClickListener(v -> onNextClicked());
        return view;
    }

    /**
     * Next is only clickable once the required boxes are checked, so the ids are final here.
     */
    public void onNextClicked() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("agreed", getCheckedPolicyIds());
        data.putExtra("rejected", getUncheckedPolicyIds());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
