package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningTermsAndConditionsUtil;
import com.samsung.android.samsungpay.gear.ui.provisioning.TermsListHolder;
import com.samsung.android.samsungpay.gear.ui.tnc.AbstractTncActivity;

import java.util.List;

/**
 * Terms screen for several policies: one checkbox per policy still to decide, plus agree-all.
 * Next finishes the activity with RESULT_OK and the comma-joined "agreed" and "rejected" ids; on
 * the new-terms screen (AbstractTncActivity) it hands them to the screen's agreement instead.
 */
public class MultiPolicyTncFragment extends AbstractTncFragment {

    /**
     * The policies come from the activity's "terms" extra; without it, from the terms the sign-in
     * stored as new terms to agree to (the terms screen of a signed-in user).
     */
    @Override
    public List<ProvisioningTermsAndConditionsUtil.policyList> getPolicies() {
        Activity activity = getActivity();
        if (activity == null || activity.getIntent() == null) {
            return null;
        }
        TermsListHolder holder = (TermsListHolder) activity.getIntent().getSerializableExtra("terms");
        return holder == null ? ProvisioningTermsAndConditionsUtil.toPolicyList(SpayBaseController.getTermsInfo())
                : holder.getTermsList();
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
        // The new-terms screen sends the agreement to the server itself and finishes once it went
        // through.
        if (activity instanceof AbstractTncActivity) {
            ((AbstractTncActivity) activity).onOptionSelected(1, getCheckedPolicyIds(), getUncheckedPolicyIds());
            return;
        }
        Intent data = new Intent();
        data.putExtra("agreed", getCheckedPolicyIds());
        data.putExtra("rejected", getUncheckedPolicyIds());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
