/*
 * Fills an address form from the shared view model's person, then on Next reads the fields back
 * into a new address and submits them. Submission chains two view-model calls, setAddresses and
 * then submitPersonalInfo, on the io scheduler and handles the result on the main thread. While a
 * request runs, the Next button is disabled and a progress dialog is shown; both callbacks undo
 * this. The subscription is kept in a composite that is cleared when the view is destroyed.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.model.Person;

/**
 * The ADDRESS step of the provisioning flow: the home address of the card holder. Next hands the
 * address to the activity's PersonalInfoViewModel for validation, then creates the person at the
 * bank; once that succeeds the flow moves on to DEVICE_BIND. A failure is shown in a dialog and the
 * form stays open.
 */
public class AddressFragment extends Fragment {

    public static final String TAG = "AddressFragment";

    /** The card is offered to residents of Germany only. */
    public static final String COUNTRY = "DE";

    public PersonalInfoViewModel viewModel;
    public AddressItemBindingBase binding;
    public Button nextButton;
    /**
     * Holds the submit subscription so onDestroyView can dispose it, which stops either callback
     * from reaching views that are already gone.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public LoadingDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(PersonalInfoViewModel.class);
        progressDialog = ProgressDialogFactory.createProgressDialog(requireContext());
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.solaris_address_layout, container, false);
        // Attaching to root at once puts the form first, so the button added later with addView
        // lands below it.
        binding = DataBindingUtil.inflate(inflater, R.layout.solaris_address_item, root, true);

        Person person = viewModel.getPerson();
        // Prefill happens only when both the person and their address exist; otherwise the fields
        // start empty.
        if (person != null && person.address != null) {
            binding.addressItemLine1.setText(person.address.line1);
            binding.addressItemLine2.setText(person.address.line2);
            binding.addressItemCity.setText(person.address.city);
            binding.inputField.setText(person.address.postalCode);
        }
        // The label always shows COUNTRY, and readAddress always writes COUNTRY, whatever the
        // label shows.
        binding.addressItemCountryTitle.setText(COUNTRY);

        nextButton = new Button(inflater.getContext());
        nextButton.setText(android.R.string.ok);
        nextButton.setOnClickListener(v -> proceedNext());
        root.addView(nextButton);
        return root;
    }

    public final Person.Address readAddress() {
        Person.Address address = new Person.Address();
        address.line1 = binding.addressItemLine1.getText().toString().trim();
        address.line2 = binding.addressItemLine2.getText().toString().trim();
        address.city = binding.addressItemCity.getText().toString().trim();
        // The postal code lives in the binding's generic inputField.
        address.postalCode = binding.inputField.getText().toString().trim();
        address.country = COUNTRY;
        return address;
    }

    /**
     * Street, postal code and city are needed; the contact address is the home address.
     */
    public final void proceedNext() {
        Person.Address address = readAddress();
        if (TextUtils.isEmpty(address.line1) || TextUtils.isEmpty(address.postalCode)
                || TextUtils.isEmpty(address.city)) {
            WpLogger.logVerbose(TAG, "address incomplete");
            return;
        }
        // Disabling first stops a second tap from starting a second request; both result callbacks
        // enable it again.
        nextButton.setEnabled(false);
        progressDialog.show();
        // submitPersonalInfo starts only after setAddresses emits, and that emitted value is not
        // used. The callbacks touch views, which is why results are observed on the main thread.
        disposables.add(viewModel.setAddresses(address, address)
                .flatMap(validated -> viewModel.submitPersonalInfo())
                .subscribeOn(SchedulerProvider.io())
                .observeOn(Schedulers.mainThread())
                .subscribe(this::onPersonSubmitted, this::onSubmitError));
    }

    private void onPersonSubmitted(Boolean created) {
        progressDialog.dismiss();
        nextButton.setEnabled(true);
        // A null or false result counts as failure and goes to onSubmitError with a new
        // ApiErrorException.
        if (Boolean.TRUE.equals(created)) {
            viewModel.setStep(ApplicationStep.DEVICE_BIND);
        } else {
            onSubmitError(new ApiErrorException());
        }
    }

    private void onSubmitError(Throwable error) {
        WpLogger.logInfoWithThrowable(TAG, "submit personal info failed ", error);
        progressDialog.dismiss();
        nextButton.setEnabled(true);
        // When the error has no message, the dialog shows its toString instead.
        new SDialog(requireContext())
                .setMessage(String.valueOf(error.getMessage() != null ? error.getMessage() : error))
                .setPositiveButtonText(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onDestroyView() {
        // Clearing here disposes the running request, so neither callback runs once the view is
        // torn down.
        disposables.clear();
        super.onDestroyView();
    }
}
