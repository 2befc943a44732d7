/*
 * Drives a screen that collects nationality, country calling code, phone number and a tax
 * confirmation, then saves them to an activity-scoped view model and moves it to the address step.
 * onCreateView wires the views in initView. initView may autofill the phone from the device or
 * open a two-option chooser, and then fillPersonInfo restores saved values over those defaults.
 * Each text watcher and the spinner listener end in updateNextEnabled, which gates the Next
 * button. Choosing the US nationality also subscribes to a partner-phone stream that shows a
 * not-eligible dialog. Rx subscriptions share one CompositeDisposable that is cleared when the
 * view is destroyed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.LocaleUtil;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class PhoneNumberFragment extends Fragment {
    public static final String TAG = PhoneNumberFragment.class.getSimpleName();
    /**
     * Bound views of the main layout; set in onCreateView before initView runs, and every handler
     * here relies on it.
     */
    public SolarisEnrollPersonBindingBase binding;
    /**
     * Holds the eligibility, tax info and Next click subscriptions; cleared in onDestroyView.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Obtained from the activity's ViewModelProvider, so other fragments of the same activity
     * share it and it outlives this fragment's view.
     */
    public PersonalInfoViewModel viewModel;

    /**
     * Checking one option unchecks the other (see onOptionBChecked), so at most one of the two
     * stays checked; unchecking leaves the partner as it is.
     */
    public static void onOptionAChecked(ViewBindingBase binding2, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            binding2.secondaryRadio.setChecked(false);
        }
    }

    /**
     * Clicking the name or number text of an option toggles its radio, which then runs the
     * checked-change handlers.
     */
    public static void onOptionALabelClick(ViewBindingBase binding2, View v) {
        binding2.primaryRadio.toggle();
    }

    public static void onOptionBChecked(ViewBindingBase binding2, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            binding2.primaryRadio.setChecked(false);
        }
    }

    public static void onOptionBLabelClick(ViewBindingBase binding2, View v) {
        binding2.secondaryRadio.toggle();
    }

    /**
     * Tax box clicks recompute the Next state, since the box is one of its conditions.
     */
    private void onFatcaToggled(View v) {
        updateNextEnabled();
    }

    public static void onOptionAClick(ViewBindingBase binding2, View v) {
        binding2.primaryRadio.toggle();
    }

    public static void onOptionBClick(ViewBindingBase binding2, View v) {
        binding2.secondaryRadio.toggle();
    }

    /**
     * Only the primary radio is tested: if it is checked the first entry is used, otherwise the
     * second, so confirming with neither checked fills the second number.
     */
    private void onPhoneChosen(ViewBindingBase dialogBinding, ArrayList arrayList, DialogInterface dialog, int which) {
        if (dialogBinding.primaryRadio.isChecked()) {
            fillPhoneFields((PhoneUtils.PhoneInfo) arrayList.get(0));
        } else {
            fillPhoneFields((PhoneUtils.PhoneInfo) arrayList.get(1));
        }
    }

    /**
     * Cancelling the chooser, e.g. with back, finishes the hosting activity.
     */
    private void onPhoneDialogCancelled(DialogInterface dialog) {
        getActivity().finish();
    }

    @SuppressLint("CheckResult")
    public final void subscribeEligibility() {
        disposables.add(viewModel.getPartnerPhone().subscribe(partnerPhone -> showNotEligibleDialog(partnerPhone)));
    }

    /**
     * Not cancelable: it closes through OK, and the other button opens the support web page. The
     * phone number is the message's third format argument.
     */
    private void showNotEligibleDialog(String phone) {
        new SDialog(getContext()).setTitle(getString(R.string.solaris_not_eligible_person, getString(R.string.solaris_samsung_pay_card)))
                .setMessage(getString(R.string.solaris_us_citizen_denied_msg, getString(R.string.solaris_samsung_pay_card), getString(R.string.app_name), phone))
                .setNeutralButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.solaris_find_out_more, (dialog, which) -> openSupportPage(dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Opens a fixed support web page with an ACTION_VIEW intent.
     */
    private void openSupportPage(DialogInterface dialog, int which) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/de/support/mobile-devices/pay-voraussetzungen/")));
    }

    /**
     * Logs the event pair before building the dialog; unlike the not-eligible dialog, this one can
     * be cancelled.
     */
    private void showTaxLiabilityDialog(Unit unit) {
        BigDataLogger.logBigData("DE003", "DE013", -1L, null);
        new SDialog(getContext())
                .setTitleRes(R.string.solaris_usa_tax_liability)
                .setContentView(LayoutInflater.from(getContext()).inflate(R.layout.solaris_usa_tax_liability_dialog_item, null))
                .setNeutralButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.solaris_find_out_more, (dialog, which) -> openSupportPage(dialog, which))
                .setCancelable(true)
                .show();
    }

    /**
     * Reads entries 0 and 1, so it needs at least two and offers only the first two;
     * autofillPhoneNumber calls it only when the device reports two or more. OK fills the fields
     * from the checked option.
     */
    public final void showPhoneChooser(ArrayList<PhoneUtils.PhoneInfo> arrayList) {
        SDialog dialog = new SDialog(getContext());
        ViewBindingBase dialogBinding = (ViewBindingBase) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.solaris_phonenum_confirm_dialog, null, false);
        dialogBinding.setPrimaryItem(arrayList.get(0));
        dialogBinding.setSecondaryItem(arrayList.get(1));
        dialogBinding.primaryNumberView.setOnClickListener(t -> onOptionAClick(dialogBinding, t));
        dialogBinding.primaryNameView.setOnClickListener(t -> onOptionALabelClick(dialogBinding, t));
        dialogBinding.secondaryNumberView.setOnClickListener(t -> onOptionBClick(dialogBinding, t));
        dialogBinding.secondaryNameView.setOnClickListener(t -> onOptionBLabelClick(dialogBinding, t));
        dialogBinding.primaryRadio.setOnCheckedChangeListener((t, isChecked) -> onOptionAChecked(dialogBinding, t, isChecked));
        dialogBinding.secondaryRadio.setOnCheckedChangeListener((t, isChecked) -> onOptionBChecked(dialogBinding, t, isChecked));
        dialog.setPositiveButton(R.string.ok, (d, which) -> onPhoneChosen(dialogBinding, arrayList, d, which))
                .setOnCancelListener(d -> onPhoneDialogCancelled(d));
        dialog.setContentView(dialogBinding.getRoot());
        // Only an outside touch is blocked; a back press still cancels and so finishes the
        // activity through onPhoneDialogCancelled.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The spinner's first child is the view showing the selection; while it does not
            // exist, the whole callback, including the Next update, is skipped.
            if (adapterView.getChildAt(0) != null) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(ResourceUtils.getColor(PhoneNumberFragment.this.getContext(), R.color.color_spinner_selected_item_text));
                // A US selection starts the partner-phone subscription, and updateNextEnabled
                // below then keeps Next disabled.
                if (isUsSelected()) {
                    subscribeEligibility();
                }
                updateNextEnabled();
            }
        }
    };

    public TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit of the phone number rechecks the Next conditions.
            updateNextEnabled();
        }
    };
    public TextWatcher prefixWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Puts the prefix back if it was removed and moves the cursor to the end
            if (!s.toString().startsWith(PhoneCodes.COUNTRY_PREFIX)) {
                // Setting the text re-enters afterTextChanged; the text now starts with the
                // prefix, so the nested call only updates Next and the recursion ends.
                binding.countryCodeInput.setText(PhoneCodes.COUNTRY_PREFIX);
                Selection.setSelection(binding.countryCodeInput.getText(), binding.countryCodeInput.getText().length());
            }
            updateNextEnabled();
        }
    };

    /**
     * Next is enabled only when a non-US nationality is selected, the tax box is checked, the
     * phone is not blank and the country code field holds more than the prefix.
     */
    public final void updateNextEnabled() {
        // Example: a country field holding only the prefix has exactly the prefix length and keeps
        // Next disabled, while one more digit enables it if the other conditions hold. A
        // spaces-only number counts as blank through isFieldEmpty.
        if (isUsSelected() || !binding.taxConfirmCheckBox.isChecked() || isFieldEmpty(binding.phoneNumberInput) || binding.countryCodeInput.getText().toString().length() <= PhoneCodes.COUNTRY_PREFIX.length()) {
            binding.nextButton.setEnabled(false);
        } else {
            binding.nextButton.setEnabled(true);
        }
    }

    public final void fillPhoneFields(PhoneUtils.PhoneInfo phoneInfo) {
        // Writes the prefix plus country code, then the national number; each setText fires the
        // watchers, so the Next state follows.
        binding.countryCodeInput.setText(PhoneCodes.COUNTRY_PREFIX + phoneInfo.countryCode);
        binding.phoneNumberInput.setText(phoneInfo.nationalNumber);
    }

    public final void fillPersonInfo() {
        Person person = viewModel.getPerson();
        // Nothing is restored unless the stored person has a non-empty email.
        if (!TextUtils.isEmpty(person.email)) {
            binding.emailText.setText(person.email);
            // Mirrors proceedNext: the box is checked exactly when fatcaRelevant is false.
            binding.taxConfirmCheckBox.setChecked(!person.fatcaRelevant);
            // Phone and code come from the view model's own fields, not the person; empty values
            // leave what initView filled in place.
            if (!TextUtils.isEmpty(viewModel.phoneNumber)) {
                binding.phoneNumberInput.setText(viewModel.phoneNumber);
            }
            if (!TextUtils.isEmpty(viewModel.countryCode)) {
                binding.countryCodeInput.setText(viewModel.countryCode);
            }
            // The adapter from setupCountrySpinner is read back as an ArrayAdapter, and the saved
            // nationality code is turned into its display name to find the position.
            ArrayAdapter adapter = (PositionSelectionListener) binding.nationalitySpinner.getAdapter();
            binding.nationalitySpinner.setSelection(adapter.getPosition(LocaleUtil.getCountryNameForCode(person.nationality)));
        }
    }

    /**
     * Runs only when the person has no stored mobile number. One device number fills the fields,
     * none sets just the default country code, and two or more open the chooser.
     */
    public final void autofillPhoneNumber() {
        String mobileNumber = viewModel.getPerson().mobileNumber;
        if (TextUtils.isEmpty(mobileNumber)) {
            ArrayList<PhoneUtils.PhoneInfo> phoneInfos = PhoneUtils.getPhoneInfos(getContext());
            if (phoneInfos.size() == 1) {
                fillPhoneFields(phoneInfos.get(0));
            } else if (phoneInfos.isEmpty()) {
                binding.countryCodeInput.setText(PhoneCodes.DEFAULT_COUNTRY_CODE);
            } else {
                showPhoneChooser(phoneInfos);
            }
        }
    }

    /**
     * Lists all country display names and preselects the one for the current country code;
     * selection changes are reported to spinnerListener.
     */
    public final void setupCountrySpinner() {
        PositionSelectionListener adapter = createCountryAdapter(LocaleUtil.getCountryNames());
        binding.nationalitySpinner.setAdapter(adapter);
        binding.nationalitySpinner.setOnItemSelectedListener(spinnerListener);
        String alpha2Code = CountryISOSelector.getCurrentCountryCode();
        binding.nationalitySpinner.setSelection(adapter.getPosition(LocaleUtil.getCountryNameForCode(alpha2Code)));
    }

    public final PositionSelectionListener<String> createCountryAdapter(List<String> list) {
        // The getView override only calls super, so rows use the given dropdown layout unchanged.
        return new PositionSelectionListener<String>(getContext(), R.layout.solaris_spinner_dropdown_item, list) {
            @Override
            public View getView(int pos, View cnView, ViewGroup parent) {
                return super.getView(pos, cnView, parent);
            }
        };
    }

    public final boolean isUsSelected() {
        // The shown display name is mapped back to an ISO alpha-2 code and compared with the US
        // code.
        String alpha2Code = LocaleUtil.getCountryCodeForName((String) binding.nationalitySpinner.getSelectedItem());
        return CountryISOSelector.Country.US.getIsoAlpha2().equals(alpha2Code);
    }

    public final boolean isNotUsSelected() {
        return !isUsSelected();
    }

    /**
     * Trims before checking, so spaces-only text counts as empty.
     */
    public final boolean isFieldEmpty(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            return true;
        }
        return false;
    }

    /**
     * When the caret sits at index 0, before the prefix, it is moved to index 1 so typing starts
     * after the first character.
     */
    private void keepPrefixCursor(View v) {
        if (binding.countryCodeInput.getSelectionStart() == 0 && binding.countryCodeInput.getSelectionEnd() == 0) {
            binding.countryCodeInput.setSelection(1);
        }
    }

    /**
     * Watchers and listeners are attached before autofillPhoneNumber so filled values update Next;
     * the account id set as email here may later be replaced by fillPersonInfo.
     */
    public final void initView() {
        setupCountrySpinner();
        binding.phoneNumberInput.addTextChangedListener(numberWatcher);
        binding.countryCodeInput.addTextChangedListener(prefixWatcher);
        binding.countryCodeInput.setOnClickListener(v -> keepPrefixCursor(v));
        // The number is limited to 15 characters and filtered for emoji; the country field gets a
        // prefix length filter built with 4 and 1.
        binding.phoneNumberInput.setFilters(new InputFilter[]{InputFilters.emojiFilter, InputFilters.getLengthFilter(15)});
        binding.countryCodeInput.setFilters(new InputFilter[]{InputFilters.getLengthFilterPrefix(4, 1)});
        binding.emailText.setText(viewModel.getAccountId(getContext()));
        binding.taxConfirmCheckBox.setOnClickListener(v -> onFatcaToggled(v));
        // Both button streams go through preventContinueClickEvent before their handlers and are
        // stored so they stop with the view.
        disposables.add(RxViewClicks.clicks(binding.taxInfoButton)
                .compose(RxTransformers.preventContinueClickEvent()).subscribe(t -> showTaxLiabilityDialog(t)));
        disposables.add(RxViewClicks.clicks(binding.nextButton).compose(RxTransformers.preventContinueClickEvent()).subscribe(unit -> onProceedClick(unit)));
        ClickFeedbackUtil.apply(binding.nextButton);
        autofillPhoneNumber();
        binding.phoneNumberInput.requestFocus();
    }

    /**
     * Next is disabled while the US is selected, and this check repeats that rule, so a US click
     * does nothing; otherwise the event is logged and the details saved.
     */
    private void onProceedClick(Unit unit) {
        if (isNotUsSelected()) {
            BigDataLogger.logBigData("DE003", "DE012", -1L, null);
            proceedNext();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new androidx.lifecycle.ViewModelProvider(getActivity()).get(PersonalInfoViewModel.class);
        // The action bar title is set only when the activity provides a helper.
        ActionBarHelper helper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (helper != null) {
            helper.setActionBarTitle(R.string.enter_personal_information);
        }
        binding = (SolarisEnrollPersonBindingBase) DataBindingUtil.inflate(inflater, R.layout.solaris_person_info_phone_number, container, false);
        View view = binding.getRoot();
        // initView must run before fillPersonInfo so restored values override the autofill and the
        // current-country default.
        initView();
        fillPersonInfo();
        TokenEventLogger.logEvent("N_PID_input3");
        return view;
    }

    @Override
    public void onDestroyView() {
        // clear disposes every subscription but keeps the container usable, so a recreated view
        // can add new ones to the same instance.
        disposeAll();
        super.onDestroyView();
    }

    public final void disposeAll() {
        disposables.clear();
    }

    /**
     * Reads the fields at click time: phone and code are trimmed, nationality goes from display
     * name to ISO code, and fatcaRelevant is the inverse of the tax box. The view model gets the
     * details before its step moves to ADDRESS.
     */
    public final void proceedNext() {
        WpLogger.logVerbose(TAG, "ProceedNext");
        String email = binding.emailText.getText().toString();
        String nationality = LocaleUtil.getCountryCodeForName((String) binding.nationalitySpinner.getSelectedItem());
        String phone = binding.phoneNumberInput.getText().toString().trim();
        String countryCode = binding.countryCodeInput.getText().toString().trim();
        boolean fatcaRelevant = !binding.taxConfirmCheckBox.isChecked();
        viewModel.setContactDetails(email, nationality, countryCode, phone, fatcaRelevant);
        viewModel.setStep(ApplicationStep.ADDRESS);
    }
}
