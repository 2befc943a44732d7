/*
 * Fragment for the start screen of a card application, with a learn-more button and a get-card
 * button. onCreateView gets the activity-scoped PersonalInfoViewModel, inflates the layout, wires
 * both buttons through initView and shows a dialog if the helper returns one. Click and
 * pre-contract subscriptions all go into one CompositeDisposable that onDestroyView clears before
 * dismissing the dialog. The get-card path reads a stored flag and either moves the view model to
 * the TNC step at once or runs the pre-contract check first.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import kotlin.Unit;

public class SolarisStartCardFragment extends Fragment {

    // default variables
    public final String TAG = getClass().getSimpleName();
    /**
     * Created once in the constructor and cleared, not disposed, in onDestroyView, so it still
     * accepts subscriptions if the view is created again.
     */
    public final CompositeDisposable disposables;

    // service dependancies
    public ProgressDialogView cardService;

    // view model
    public PersonalInfoViewModel viewModel;

    // ui dependancies
    public SDialog cardSession;

    public SolarisStartCardFragment() {
        disposables = new CompositeDisposable();
    }

    /**
     * Replaces the content view with the learn-more fragment and adds the transaction to the back
     * stack so Back returns here.
     */
    private void onLearnMoreClicked(Unit event) {
        Logger2.logVerbose(TAG, "learn more clicked");
        SpayCommonUtils.logBigData("DE001", "DE118", -1L, null);
        SolarisPreferences.getInstance().setCurrentStepForSaLogging(ApplicationStep.FIND_OUT_MORE);
        getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SolarisLearnMoreFragment(), getClass().getSimpleName()).addToBackStack(null).commit();
    }

    private void onGetCardClicked(Unit event) {
        Logger2.logVerbose(TAG, "get card clicked");
        SpayCommonUtils.logBigData("DE001", "DE003", -1L, null);
        requestCard();
    }

    /**
     * Only an accepted result advances to TNC, but the flag is stored either way, so a later
     * requestCard skips the check only after acceptance.
     */
    private void onTncResult(Boolean accepted) {
        if (accepted) {
            viewModel.setStep(ApplicationStep.TNC);
        }
        SolarisPreferences.getInstance().setSendPrecontractEmail(accepted);
    }

    /**
     * On failure the flag is stored as false and the flow still advances to TNC.
     */
    private void onTncError(Throwable error) {
        // just go through the flow
        SolarisPreferences.getInstance().setSendPrecontractEmail(false);
        viewModel.setStep(ApplicationStep.TNC);
    }

    /**
     * Uses viewModel, so it must run only after onCreateView has set it.
     */
    @SuppressLint("CheckResult")
    public final void requestCard() {

        // if the request already happened once, then do not make a new request
        if(SolarisPreferences.getInstance().isSendPrecontractEmail()) {
            viewModel.setStep(ApplicationStep.TNC);
            return;
        }

        // see if we can proceed to TNC
        SolarisStartCardFragment self = this;
        // Runs the check on the io scheduler and handles the result on the main thread, where the
        // view model and preferences are updated.
        disposables.add(
            viewModel.checkPreContract(getContext())
            .subscribeOn(SchedulerProvider.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                next -> {
                    self.onTncResult(next);
                },
                error -> {
                    self.onTncError(error);
                }
            )
        );
    }

    public final void initView(@NonNull View view) {
        Logger2.logVerbose(TAG, "initView northbank start card fragment");

        Button learnMore = view.findViewById(R.id.solaris_start_card_learn_more_button);
        Button getCardBtn = view.findViewById(R.id.get_card_button);
        ClickFeedbackUtil.apply(learnMore);
        ClickFeedbackUtil.apply(getCardBtn);

        SolarisStartCardFragment self = this;

        // Both buttons pass their clicks through the shared preventContinueClickEvent transformer
        // before reaching the handlers.
        disposables.add(
            RxViewClicks.clicks(learnMore)
            .compose(RxTransformers.preventContinueClickEvent())
            .subscribe(e -> {
                self.onLearnMoreClicked(e);
            })
        );

        disposables.add(
            RxViewClicks.clicks(getCardBtn)
            .compose(RxTransformers.preventContinueClickEvent())
            .subscribe(e -> {
                self.onGetCardClicked(e);
            })
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        // The view model is fetched for the activity, so the step set here is shared with other
        // fragments of the same activity.
        Logger2.logVerbose(TAG, "on create northbank start card fragment");

        // connect to the view model
        viewModel = ViewModelProviders.of(getActivity()).get(PersonalInfoViewModel.class);

        this.cardService = ProgressDialogFactory.createProgressDialog(getContext());

        // The cast requires the host to be a SpayBaseActivity; the title is set only when the
        // helper is present.
        ActionBarHelper toolbar = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (toolbar != null) {
            toolbar.setActionBarTitle(R.string.solaris_samsung_pay_card);
        }

         View securityPinView = View.inflate(inflater.getContext(), R.layout.solaris_start_fragment, null);
        initView(securityPinView);

        TextView secondText = securityPinView.findViewById(R.id.solaris_start_register_step_sub_title);
        // Chooses the plural form for quantity 10 and also passes 10 as the format argument.
        String sendingEstimateTimeText = getResources().getQuantityString(R.plurals.solaris_start_card_register_step_sub_title_text, 10, 10);
        secondText.setText(sendingEstimateTimeText);

        // The dialog may be null, in which case nothing is shown; it is kept so onDestroyView can
        // dismiss it.
        cardSession = SpayCommonUtils.getLocationPermissionDialog(getActivity());
        if (cardSession != null) {
            cardSession.show();
        }

        return securityPinView;
    }

    @Override
    public void onDestroyView() {
        // Clearing first stops pending callbacks from reaching the view model after the view is
        // gone.
        disposables.clear();

        super.onDestroyView();

        if (cardSession != null) {
            cardSession.dismiss();
        }
    }
}
