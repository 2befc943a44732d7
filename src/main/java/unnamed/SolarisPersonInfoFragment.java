/*
 * Edits a person's email, address, tax number and phone from a settings screen. onCreateView takes
 * the activity-scoped PersonInfoValidator, inflates the binding and calls initView, which loads
 * the person on the IO scheduler and wires four click streams and two text fields. Each text
 * change re-runs updateSaveState, which enables thirdButton as the save action. Saving either
 * launches the OTP activity with the edited info or first registers a pending tax number through a
 * dialog. Phone changes chain an OTP delete and an edit activity. onActivityResult routes these
 * results by request code, and onDestroy disposes every subscription held in disposables.
 */
package unnamed;

import static android.app.Activity.RESULT_OK;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.ViewHandleUtil;
import com.samsung.android.samsungpay.gear.solaris.devicebind.SolarisPersonOTPActivity;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.solaris.model.RegisterTaxInfoResp;
import com.samsung.android.samsungpay.gear.solaris.settings.SolarisSettingEditPhoneNumberActivity;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import kotlin.Unit;

public class SolarisPersonInfoFragment extends Fragment {
    public static String TAG = "SolarisSettingPersonInfoFragment";

    public AddressFormBinding binding;
    public PersonInfoValidator viewModel;

    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The three request codes (100, 101, 102) must stay distinct, since onActivityResult chooses
     * its branch by comparing against each of them.
     */
    public int infoRequestCode = 100;
    public int phoneDeleteRequestCode = 101;
    public int phoneEditRequestCode = 102;
    /**
     * Set once an OTP phone deletion succeeds, so that a cancelled follow-up edit reloads the
     * person instead of leaving the locally cleared number.
     */
    public boolean phoneDeleted = false;
    /**
     * Tax number as loaded from the server; when non-empty, the tax field is locked and saving
     * skips tax registration.
     */
    public String originalTaxNumber = null;

    public SolarisPersonInfoFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup,
                             Bundle bundle) {

        // Scoping the view model to the activity keeps the same instance, including any pending
        // address and tax number, when this fragment's view is rebuilt after returning from the
        // back stack.
        viewModel = ViewModelProviders.of(getActivity()).get(PersonInfoValidator.class);

        binding = (AddressFormBinding) DataBindingUtil.inflate(
                inflater, R.layout.solaris_setting_edit_personal_info, viewGroup, false);

        // The cast assumes the host activity is a SpayBaseActivity.
        ActionBarHelper actionBarHelper = ((SpayBaseActivity)getActivity()).getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.solaris_edit_person_information_title);
        }

        initView();

        return binding.getRoot();
    }

    @SuppressLint("CheckResult")
    public void initView() {
        loadPerson();
        // Each click stream passes through preventContinueClickEvent before its handler, and every
        // subscription goes into disposables so that onDestroy cancels it.
        disposables.add(RxViewClicks.clicks(binding.thirdButton)
                .compose(RxTransformers.preventContinueClickEvent())
                .subscribe(unit -> onTaxNumberClick(unit)));
        disposables.add(RxViewClicks.clicks(binding.firstButton)
                .compose(RxTransformers.preventContinueClickEvent())
                .subscribe(unit -> onAddressClick(unit)));
        disposables.add(RxViewClicks.clicks(binding.fourthButton)
                .compose(RxTransformers.preventContinueClickEvent())
                .subscribe(unit -> onPhoneClick(unit)));
        disposables.add(RxViewClicks.clicks(binding.secondButton)
                .compose(RxTransformers.preventContinueClickEvent())
                .subscribe(unit -> onCloseClick(unit)));
        binding.inputField.addTextChangedListener(textWatcher);
        // The first field takes up to 64 characters with emoji filtered out; launchInfoEdit later
        // sends it as the person's email.
        binding.inputField.setFilters(new InputFilter[] {InputFilters.emojiFilter, InputFilters.getLengthFilter(64)});
        binding.inputField.setOnFocusChangeListener(focusChangeListener);
        binding.secondInputField.addTextChangedListener(textWatcher);
        // The tax number field is capped at 11 characters.
        binding.secondInputField.setFilters(new InputFilter[] {InputFilters.getLengthFilter(11)});
        binding.secondInputField.setOnFocusChangeListener(focusChangeListener);
        ClickFeedbackUtil.apply(binding.firstButton);
        ClickFeedbackUtil.apply(binding.secondButton);
        ClickFeedbackUtil.apply(binding.thirdButton);
        ClickFeedbackUtil.apply(binding.fourthButton);

        binding.constraintLayout.setVisibility(View.VISIBLE);
        binding.footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, OTP info edit returning OK (code 100) shows a toast and closes the
        // activity; any other result leaves the screen as it is.
        if (infoRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(getContext(), R.string.setting_personal_information_updated, Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        } else if (phoneDeleteRequestCode == requestCode) {
            // After a confirmed deletion the local number is cleared, so a later onPhoneClick goes
            // straight to the edit screen, and the edit activity opens at once with code 102.
            if (resultCode == RESULT_OK) {
                phoneDeleted = true;
                if (viewModel.getPerson() != null) {
                    viewModel.getPerson().mobileNumber = "";
                }
                startActivityForResult(new Intent(getContext(), SolarisSettingEditPhoneNumberActivity.class), phoneEditRequestCode);
            }
        } else if (phoneEditRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(getContext(), R.string.solaris_phone_number_updated, Toast.LENGTH_LONG).show();
                getActivity().finish();
            } else {
                // The edit was cancelled after a deletion, so the person is reloaded to replace
                // the locally cleared copy.
                if (phoneDeleted) {
                    loadPerson();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips disposing when it has already been done.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * One watcher serves both fields: each edit recomputes the save state and hides a visible tax
     * error, so the error clears as soon as the user types.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            WpLogger.logVerbose(getLogTag(), "beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            WpLogger.logVerbose(getLogTag(), "onTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {
            WpLogger.logVerbose(getLogTag(), "afterTextChanged");
            updateSaveState();
            if (binding.summaryLabel.getVisibility() == View.VISIBLE) {
                setFieldError(binding.secondInputField, binding.summaryLabel, false);
            }
        }
    };

    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When the focused field overlaps contentLayout, the container scrolls to a y offset
            // equal to contentLayout's measured height.
            if (ViewHandleUtil.isViewOverlapping(binding.contentLayout, v)) {
                binding.scrollContainer.smoothScrollTo(0, binding.contentLayout.getMeasuredHeight());
            }
        }
    };

    public final void loadPerson() {
        // The load runs on the IO scheduler and is delivered on the main thread, which is where
        // onPersonLoaded touches the binding.
        disposables.add(viewModel.loadPerson()
                .subscribeOn(SchedulerProvider.io())
                .observeOn(UiSchedulers.mainThread())
                .subscribe(this::onPersonLoaded, SolarisPersonInfoFragment::onLoadError));
    }

    public static void onLoadError(Throwable throwable) {
    }

    private void onAddressClick(Unit unit) {
        BigDataLogger.sendEvent("DE030", "DE110", -1L, null);
        // Adding the transaction to the back stack under this class name lets Back return to this
        // screen, whose view is then rebuilt.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SolarisAddressFragment()).addToBackStack(this.getClass().getName()).commit();
    }

    private void onPhoneClick(Unit unit) {
        BigDataLogger.sendEvent("DE030", "DE109", -1L, null);
        // The app goes straight to editing only when a loaded person has an empty number.
        // Otherwise, when a number is present or no person is loaded yet, it first runs the OTP
        // delete flow with code 101.
        if (viewModel.getPerson() != null && TextUtils.isEmpty(viewModel.getPerson().mobileNumber)) {
            startActivityForResult(new Intent(getContext(), SolarisSettingEditPhoneNumberActivity.class), phoneEditRequestCode);
        } else {
            Intent intent = new Intent(getContext(), SolarisPersonOTPActivity.class);
            intent.putExtra("person", viewModel.getPerson());
            intent.putExtra("changetype", "PHONE_DELETE");
            startActivityForResult(intent, phoneDeleteRequestCode);
        }
    }

    private void onCloseClick(Unit unit) {
        BigDataLogger.sendEvent("DE030", "DE112", -1L, null);
        getActivity().finish();
    }

    private void onTaxNumberClick(Unit unit) {
        // With an original tax number of "X", or with none and no pending number, the info edit
        // opens. Only when there is no original number and a pending valid one is held does the
        // confirmation dialog show first.
        if (!TextUtils.isEmpty(originalTaxNumber) ||
                TextUtils.isEmpty(viewModel.getPendingTaxNumber())) {
            launchInfoEdit();
        } else {
            showTaxNumberHelpDialog();
        }
        BigDataLogger.sendEvent("DE030", "DE111", -1L, null);
    }

    private void onPersonLoaded(Person person) {
        binding.setPerson(person);
        // An address already held by the view model takes precedence over the loaded one and may
        // by itself enable saving, so the save state is recomputed only in that case.
        if (viewModel.address != null) {
            binding.setAddress(viewModel.address);
            updateSaveState();
        } else {
            binding.setAddress(person.address);
        }
        originalTaxNumber = person.taxNumber;
        // An existing tax number is shown but made non-editable, so it can only be set once from
        // this screen.
        if (!TextUtils.isEmpty(originalTaxNumber)) {
            binding.secondInputField.setText(originalTaxNumber);
            binding.secondInputField.setClickable(false);
            binding.secondInputField.setFocusable(false);
            binding.secondInputField.setActivated(false);
        }
    }

    public void updateSaveState() {
        // Both checks compare the current field text against the view model's stored values.
        boolean infoChange = viewModel.hasChanges(binding.inputField.getText().toString());
        boolean taxNumberChange = viewModel.isTaxNumberChanged(binding.secondInputField.getText().toString());
        // Only while no tax number exists is the typed value validated. A valid entry becomes the
        // pending number and counts as a change; an invalid entry clears the pending number and
        // does not enable saving.
        if (TextUtils.isEmpty(originalTaxNumber)) {
            if (taxNumberChange) {
                String taxNumber = binding.secondInputField.getEditableText().toString();
                if (viewModel.isValidNumber(taxNumber)) {
                    viewModel.setPendingTaxNumber(taxNumber);
                    taxNumberChange = true;
                } else {
                    viewModel.setPendingTaxNumber(null);
                    taxNumberChange = false;
                }
            }
        }
        binding.thirdButton.setEnabled(infoChange || taxNumberChange);
    }

    /**
     * The dialog shows the pending tax number for confirmation; confirming registers it, while the
     * Edit button runs the empty onHelpDialogEdit.
     */
    public final void showTaxNumberHelpDialog() {
        SDialog helpDialog = new SDialog(getActivity());
        ViewGroup contents = (ViewGroup) View.inflate(getContext(), R.layout.solaris_address_confirm_dialog, null);

        helpDialog.setTitleRes(R.string.setting_taxid_howto_change_info_popup_title);
        View view = View.inflate(getContext(), R.layout.solaris_tax_number_change_confirm_dialog_item, null);
        TextView messageView = (TextView) view.findViewById(R.id.tax_number_change_guide_message);
        messageView.setText(String.format(getString(R.string.setting_taxid_howto_change_info_popup_desc),
                getString(R.string.solaris_card_issuer_name)));
        TextView taxIdView = (TextView) view.findViewById(R.id.tax_number_change_guide_new_tax_number);
        taxIdView.setText(viewModel.getPendingTaxNumber());
        contents.addView(view);
        helpDialog.setContentView(contents);
        helpDialog.setPositiveButton(R.string.confirm_dialog_button,
                (dialog, which) -> onHelpDialogConfirm(dialog, which));
        helpDialog.setNeutralButton(R.string.edit,
                (dialog, which) -> onHelpDialogEdit(dialog, which));
        helpDialog.show();
    }

    private void onHelpDialogConfirm(DialogInterface dialog, int which) {
        registerTaxNumber();
    }

    public static void onHelpDialogEdit(DialogInterface dialog, int which) {
    }

    public final void registerTaxNumber() {
        // The pending tax number is read at call time and registered on IO, with the result
        // handled on the main thread.
        disposables.add(viewModel.registerTaxInfo(viewModel.getPendingTaxNumber())
                .subscribeOn(SchedulerProvider.io())
                .observeOn(UiSchedulers.mainThread())
                .subscribe(this::onTaxRegistered, this::onTaxRegisterFailed));
    }

    private void onTaxRegistered(RegisterTaxInfoResp resp) {
        // A server response holding a different tax number is only logged, and the flow continues
        // as if the registration succeeded.
        if (!TextUtils.equals(resp.person.taxNumber, viewModel.getPendingTaxNumber())) {
            WpLogger.logDebug(TAG, "Tax id is not changed on server side to new one.");
        }
        // Flags the stored person for refresh, since the tax number on the server has changed.
        SolarisPreferences.getInstance().setPersonRefresh(true);
        // Other changes to the contact field still need OTP confirmation, so the info edit
        // follows; without them the screen simply closes.
        if (viewModel.isContactChanged(binding.inputField.getText().toString())) {
            launchInfoEdit();
        } else {
            getActivity().finish();
        }
    }

    private void onTaxRegisterFailed(Throwable throwable) {
        WpLogger.logInfoWithThrowable(TAG, "register tax id failed", throwable);
        String errorCode = "";
        // The error code is read only from ApiErrorException; any other throwable leaves it empty
        // and falls to the log-only branch.
        if (throwable instanceof ApiErrorException) {
            errorCode = ((ApiErrorException) throwable).response.resultCode;
        }
        // For these two codes the pending number is dropped, saving is disabled and the field
        // shows its error until the next text change.
        if ("VPS409.122".equals(errorCode) ||
                "VPS400.104".equals(errorCode)) {
            WpLogger.logDebug(TAG, "tax id verification failed.");
            viewModel.setPendingTaxNumber(null);
            binding.thirdButton.setEnabled(false);
            setFieldError(binding.secondInputField, binding.summaryLabel, true);
        } else {
            WpLogger.logVerbose(TAG, "Error has occurred when register tax id");
        }
    }

    /**
     * Changes both the underline drawable and the label visibility, so the two always agree.
     */
    public final void setFieldError(EditText inputField, TextView errorLabel, boolean isError) {
        if (isError) {
            inputField.setBackground(ResourceUtils.getDrawable(getContext(),
                    R.drawable.register_edittext_underlined_background_error));
            errorLabel.setVisibility(View.VISIBLE);
        } else {
            inputField.setBackground(ResourceUtils.getDrawable(getContext(),
                    R.drawable.register_edittext_underlined_background));
            errorLabel.setVisibility(View.GONE);
        }
    }

    public final void launchInfoEdit() {
        // A fresh Person carries only the email field, the view model's address when one is set,
        // and the bound person's employment status. An OK result for code 100 then shows a toast
        // and finishes the activity.
        Person person = new Person();
        person.email = binding.inputField.getEditableText().toString();
        if (viewModel.address != null) {
            person.address = viewModel.address;
        }
        person.employmentStatus = getEmploymentStatus();
        Intent intent = new Intent(getContext(), SolarisPersonOTPActivity.class);
        intent.putExtra("person", person);
        intent.putExtra("changetype", "INFO");
        startActivityForResult(intent, infoRequestCode);
    }

    public String getEmploymentStatus() {
        Person person = binding.getPerson();
        // Returns null while no person has been bound yet.
        return person != null ? person.employmentStatus : null;
    }

    public static String getLogTag() {
        return TAG;
    }
}
