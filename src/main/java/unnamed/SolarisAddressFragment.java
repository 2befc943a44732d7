package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.model.Person;

/**
 * Edits the home address of the person shown in the personal information screen. The address is
 * taken from, and handed back to, the activity's PersonInfoValidator, so the information screen
 * finds it there when it comes back from the back stack and offers to save it.
 */
public class SolarisAddressFragment extends Fragment {
    public static final String TAG = SolarisAddressFragment.class.getSimpleName();
    public PersonInfoValidator viewModel;
    public AddressItemBindingBase binding;
    // The address the form was filled with; state and country are kept from it
    public Person.Address shownAddress;

    public SolarisAddressFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(getActivity()).get(PersonInfoValidator.class);
        binding = DataBindingUtil.inflate(inflater, R.layout.solaris_address_item, container, false);

        // An address edited earlier wins over the person's stored one
        shownAddress = viewModel.address;
        if (shownAddress == null && viewModel.getPerson() != null) {
            shownAddress = viewModel.getPerson().address;
        }
        if (shownAddress != null) {
            binding.addressItemLine1.setText(shownAddress.line1);
            binding.addressItemLine2.setText(shownAddress.line2);
            binding.addressItemCity.setText(shownAddress.city);
            binding.inputField.setText(shownAddress.postalCode);
            binding.addressItemCountryTitle.setText(shownAddress.country);
        }
        return binding.getRoot();
    }

    /**
     * Leaving the form hands a changed address to the validator; an unchanged one is left alone.
     */
    @Override
    public void onPause() {
        Person.Address edited = readAddress();
        if (viewModel.isAddressChanged(edited)) {
            WpLogger.logVerbose(TAG, "address changed");
            viewModel.setAddress(edited);
        }
        super.onPause();
    }

    public final Person.Address readAddress() {
        Person.Address address = new Person.Address();
        address.line1 = binding.addressItemLine1.getText().toString();
        address.line2 = binding.addressItemLine2.getText().toString();
        address.city = binding.addressItemCity.getText().toString();
        address.postalCode = binding.inputField.getText().toString();
        if (shownAddress != null) {
            address.state = shownAddress.state;
            address.country = shownAddress.country;
        }
        return address;
    }
}
