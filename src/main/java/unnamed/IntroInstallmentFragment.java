/*
 * The screen is built in code: the installment layout is inflated as a LinearLayout, and a title
 * and three buttons are appended to it. "Find out more" records FIND_OUT_MORE for logging and
 * stacks the details fragment with a back stack entry. Confirm picks the view model by the host
 * activity's type. Both view models are obtained from an activity-scoped ViewModelProvider, so the
 * step goes to the instance the activity holds.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.IdentHubStartActivity;

/**
 * The INTRO_INSTALLMENT step: introduces the installment offer before the contract review. Going
 * on moves the host's flow to REVIEW_AND_START_QES, "find out more" opens the details on top, and
 * cancelling closes the host.
 */
public class IntroInstallmentFragment extends Fragment {

    /**
     * getClass() makes a subclass log under its own simple name.
     */
    public final String tag = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of the layout must be a LinearLayout or this cast throws; the views added below
        // come after whatever the layout already holds, in the order they are added.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.solaris_intro_installment, container, false);
        String installment = getString(R.string.solaris_official_name_of_installment);

        TextView title = new TextView(inflater.getContext());
        // The title format string takes the official installment name as its one argument.
        title.setText(getString(R.string.solaris_get_benefit_title, installment));
        root.addView(title);

        Button findOutMore = new Button(inflater.getContext());
        findOutMore.setText(R.string.solaris_find_out_more);
        findOutMore.setOnClickListener(v -> showFindOutMore());
        root.addView(findOutMore);

        Button confirm = new Button(inflater.getContext());
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> moveToReview());
        root.addView(confirm);

        Button cancel = new Button(inflater.getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> requireActivity().finish());
        root.addView(cancel);
        return root;
    }

    private void showFindOutMore() {
        WpLogger.logInfo(tag, "find out more");
        SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.FIND_OUT_MORE);
        // Replacing android.R.id.content puts the details over the whole activity content, tagged
        // with the step label; addToBackStack lets Back pop them and bring this screen back.
        getParentFragmentManager().beginTransaction()
                .replace(android.R.id.content, new InstallmentFindOutMoreFragment(),
                        ApplicationStep.FIND_OUT_MORE.getLabel())
                .addToBackStack(null)
                .commit();
    }

    /**
     * The bank validation screen drives its steps through IdentificationViewModel, the application
     * check screen through OverdraftCreditLineViewModel.
     */
    private void moveToReview() {
        WpLogger.logInfo(tag, "move to REVIEW_AND_START_QES");
        FragmentActivity activity = requireActivity();
        if (activity instanceof IdentHubStartActivity) {
            // updateStep also stores REVIEW_AND_START_QES as the current step in
            // SolarisPreferences before it moves the flow.
            new ViewModelProvider(activity).get(IdentificationViewModel.class)
                    .updateStep(ApplicationStep.REVIEW_AND_START_QES);
        } else {
            new ViewModelProvider(activity).get(OverdraftCreditLineViewModel.class)
                    .setStep(ApplicationStep.REVIEW_AND_START_QES);
        }
    }
}
