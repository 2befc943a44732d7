/*
 * Second personal-information step: the user picks one of three employment-status buttons and may
 * enter a tax number. onCreateView takes the activity-scoped PersonalInfoViewModel, binds the
 * layout, wires the listeners in initView and then restores earlier answers in populateFields. A
 * click on Next validates the tax number and, if it passes, proceedNext stores the status tag and
 * tax number in the view model and advances it to the additional-info step. The click subscription
 * lives in disposables, which is cleared in onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.model.Person;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import kotlin.Unit;

/**
 * 사용자에게 고용 상태를 입력하라는 메시지를 표시하는 개인 정보 화면 2부
 */
public class EmploymentStatusFragment extends Fragment {

    public static final String TAG = EmploymentStatusFragment.class.getSimpleName();

    public OrderDetailBinding binding;

    public PersonalInfoViewModel viewModel;

    public CompositeDisposable3 disposables = new CompositeDisposable3();

    /**
     * Each of the three listeners unchecks the other two buttons when its own button becomes
     * checked, so at most one status stays selected.
     */
    private void onCheckedAChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            binding.secondStatusButton.setChecked(false);
            binding.thirdStatusButton.setChecked(false);
        }
    }

    private void onCheckedCChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            binding.firstStatusButton.setChecked(false);
            binding.thirdStatusButton.setChecked(false);
        }
    }

    private void onCheckedDChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            binding.firstStatusButton.setChecked(false);
            binding.secondStatusButton.setChecked(false);
        }
    }

    private void onNextClicked(Unit aVoid) {
        if (validateTaxNumber()) {
            proceedNext();
        }
    }

    /**
     * 사용자가 입력한 조세 번호가 유효한지 확인합니다.
     *
     * @return true : 텍스트 상자가 비어 있으면 유효성 검사 전달, false 텍스트 상자에 유효하지 않은 세금 번호가 포함됨.
     */
    public final boolean validateTaxNumber() {
        // 조세 번호가 지정되지 않은 경우 유효성 검사 전달
        if (binding.taxNumberInput.getText().length() > 0
                && !viewModel.validateTaxNumber(binding.taxNumberInput.getText().toString().trim())) {
            // An empty box skips this branch and passes; only non-empty text is validated, and it
            // is trimmed first, so "  123 " is checked as "123".
            setTaxNumberError(binding.taxNumberInput, binding.taxNumberError, true);
            return false;
        }

        return true;
    }

    public final void initView() {
        // Input is capped at 11 characters.
        binding.taxNumberInput.setFilters(new InputFilter[]{InputFilters.getLengthFilter(11)});
        binding.taxNumberInput.addTextChangedListener(taxNumberWatcher);
        setupCheckListeners();
        // Next clicks go through preventContinueClickEvent before onNextClicked runs, and the
        // subscription is kept so onDestroyView can clear it.
        disposables.add(RxViewClicks.clicks(binding.nextButton)
                .compose(RxTransformers.<Unit>preventContinueClickEvent())
                .subscribe(aVoid -> onNextClicked(aVoid)));

        ClickFeedbackUtil.apply(binding.nextButton);
    }

    public TextWatcher taxNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Once the error is showing, any edit hides it and restores the normal background;
            // validation runs again only on the next Next click.
            if (binding.taxNumberError.getVisibility() == View.VISIBLE) {
                setTaxNumberError(binding.taxNumberInput, binding.taxNumberError, false);
            }
        }
    };

    public final void populateFields() {
        Person person = viewModel.getPerson();

        if (!TextUtils.isEmpty(person.taxNumber)) {
            binding.taxNumberInput.setText(person.taxNumber);

            // A tax number that already failed validation is shown with the error at once, and the
            // stored failed value is then reset so the error is not shown again on the next
            // restore.
            if (person.taxNumber.equals(person.validationFailedTaxNumber)) {
                setTaxNumberError(binding.taxNumberInput, binding.taxNumberError, true);
                // 설정 초기화 오류
                viewModel.setValidationFailedTaxNumber(null);
            }
        }

        if (person.employmentStatus != null) {
            if (binding.firstStatusButton.getTag().equals(person.employmentStatus)) {
                binding.firstStatusButton.setChecked(true);
            } else if (binding.thirdStatusButton.getTag().equals(person.employmentStatus)) {
                binding.thirdStatusButton.setChecked(true);
            } else {
                // Any status that matches neither the first nor the third button's tag selects the
                // second button.
                binding.secondStatusButton.setChecked(true);
            }
        }
    }

    public final void setupCheckListeners() {
        binding.firstStatusButton.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedAChanged(buttonView, isChecked));

        binding.secondStatusButton.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedCChanged(buttonView, isChecked));

        binding.thirdStatusButton.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedDChanged(buttonView, isChecked));
    }

    /**
     * 사용자가 입력한 내용을 처리하고 개인 정보 화면의 다음 부분으로 이동합니다.
     */
    public final void proceedNext() {
        WpLogger.logVerbose(TAG, "ProceedNext()");
        String employmentStatus;
        String empoyStatus;
        // Stays empty when the box is empty, so an empty string rather than null goes to
        // setEmployment.
        String taxId = "";

        if (binding.firstStatusButton.isChecked()) {
            // These codes are used only for the logBigData call; the view model receives the
            // button's tag instead.
            empoyStatus = "1";
            employmentStatus = (String) binding.firstStatusButton.getTag();
        } else if (binding.secondStatusButton.isChecked()) {
            empoyStatus = "2";
            employmentStatus = (String) binding.secondStatusButton.getTag();
        } else {
            empoyStatus = "3";
            employmentStatus = (String) binding.thirdStatusButton.getTag();
        }

        if (!TextUtils.isEmpty(binding.taxNumberInput.getText().toString())) {
            // Unlike the validation step, this value is not trimmed, so surrounding spaces are
            // stored as typed.
            taxId = binding.taxNumberInput.getText().toString();
        }
        SpayCommonUtils.logBigData("DE005", "DE017", -1L, empoyStatus);
        viewModel.setEmployment(employmentStatus, taxId);

        // 추가 개인 정보 단계로 이동
        viewModel.setStep(ApplicationStep.PERSONAL_INFO_ADDITIONAL);
    }

    public final void setTaxNumberError(EditText taxNumberInput, TextView errorTextField, boolean show) {
        if (show) {
            taxNumberInput.setBackgroundResource(R.drawable.winset_text_fields_bg_error);
            errorTextField.setVisibility(View.VISIBLE);
        } else {
            taxNumberInput.setBackgroundResource(R.drawable.winset_text_fields_bg_selector);
            errorTextField.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Scoped to the activity, so the same PersonalInfoViewModel instance and its Person are
        // shared with the other steps of the flow.
        viewModel = new androidx.lifecycle.ViewModelProvider(getActivity()).get(PersonalInfoViewModel.class);

        final ActionBarHelper actionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.enter_personal_information);
        }

        binding = DataBindingUtil.inflate(inflater, R.layout.solaris_person_info_employment_status, container, false);
        View view = binding.getRoot();
        // initView runs before populateFields, so the check listeners are already attached when
        // saved values are restored and checking one button clears the others.
        initView();

        populateFields();

        TokenEventLogger.logEvent("N_PID_input2");

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing cancels the Next-click subscription so it cannot outlive the destroyed view and
        // its binding.
        disposables.clear();
        super.onDestroyView();
    }
}
