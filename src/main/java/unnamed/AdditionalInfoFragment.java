package unnamed;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.model.Person;

/**
 * The PERSONAL_INFO_ADDITIONAL step of the provisioning flow: salutation, first and last name,
 * birth date and birth city of the card holder. Next stores them in the activity's
 * PersonalInfoViewModel and moves on to PERSONAL_INFO_ADDITIONAL_SECOND.
 */
public class AdditionalInfoFragment extends Fragment {

    public static final String TAG = "AdditionalInfoFragment";

    /** The salutations the bank accepts, in the order the spinner shows them. */
    public static final String[] SALUTATIONS = {"MR", "MS"};

    public PersonalInfoViewModel viewModel;
    public Spinner salutationSpinner;
    public Button birthDateButton;
    public EditText firstNameInput;
    public EditText lastNameInput;
    public EditText birthCityInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(PersonalInfoViewModel.class);
        ActionBarHelper actionBarHelper = ((com.samsung.android.samsungpay.gear.ui.SpayBaseActivity) requireActivity()).getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.enter_personal_information);
        }
        // The layout's binding finds the three inputs by their binding tags, which the included
        // step view's views also carry, and shows the person's names and birth city in them.
        PersonEnrollBindingBase binding = DataBindingUtil.inflate(inflater, R.layout.solaris_person_info_name,
                container, false);
        View view = binding.getRoot();
        salutationSpinner = binding.salutationSpinner;
        birthDateButton = binding.birthdateButton;
        firstNameInput = binding.firstNameInput;
        lastNameInput = binding.lastNameInput;
        birthCityInput = binding.birthCityInput;
        binding.setPerson(viewModel.getPerson());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, SALUTATIONS);
        salutationSpinner.setAdapter(adapter);

        selectSalutation(viewModel.getPerson());
        birthDateButton.setText(viewModel.getBirthDateFormatted(requireContext()));
        birthDateButton.setOnClickListener(v -> showBirthDatePicker());
        binding.nextButton.setOnClickListener(v -> proceedNext());
        return view;
    }

    private void selectSalutation(Person person) {
        for (int i = 0; i < SALUTATIONS.length; i++) {
            if (SALUTATIONS[i].equals(person.salutation)) {
                salutationSpinner.setSelection(i);
            }
        }
    }

    /**
     * The picker allows birth dates between 80 and 18 years ago.
     */
    private void showBirthDatePicker() {
        java.util.Calendar calendar = viewModel.getBirthCalendar(requireContext());
        if (calendar == null) {
            calendar = java.util.Calendar.getInstance();
        }
        DatePickerDialog dialog = new DatePickerDialog(requireContext(),
                (picker, year, month, day) -> onBirthDateSet(year, month, day),
                calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH),
                calendar.get(java.util.Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(viewModel.getMaxBirthMillis());
        dialog.getDatePicker().setMaxDate(viewModel.getMinBirthMillis());
        dialog.show();
    }

    private void onBirthDateSet(int year, int month, int day) {
        viewModel.setBirthDate(year, month, day);
        birthDateButton.setText(viewModel.getBirthDateFormatted(requireContext()));
    }

    /**
     * Both names are needed to go on.
     */
    public final void proceedNext() {
        String firstName = firstNameInput.getText().toString().trim();
        String lastName = lastNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            WpLogger.logVerbose(TAG, "name missing");
            return;
        }
        viewModel.setPersonalDetails((String) salutationSpinner.getSelectedItem(), firstName, lastName,
                birthCityInput.getText().toString().trim());
        viewModel.setStep(ApplicationStep.PERSONAL_INFO_ADDITIONAL_SECOND);
    }
}
