package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;

/**
 * The START_BANK_VALIDATION step of BankValidationActivity (layout solaris_identification_iban):
 * the identity is verified through the user's bank account. Starting submits the typed IBAN
 * through the host's IdentificationViewModel, whose answer (SS_PENDING) gives the bank login page
 * and moves the flow to the SNAPSHOT step; cancelling closes the host.
 */
public class BankValidationStartFragment extends Fragment {

    public final String tag = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.solaris_identification_iban, container, false);

        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.solaris_verify_identity_title);
        root.addView(title);

        EditText iban = new EditText(inflater.getContext());
        root.addView(iban);

        Button start = new Button(inflater.getContext());
        start.setText(android.R.string.ok);
        start.setOnClickListener(v -> startValidation(iban.getText().toString()));
        root.addView(start);

        Button cancel = new Button(inflater.getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> requireActivity().finish());
        root.addView(cancel);
        return root;
    }

    private void startValidation(String iban) {
        WpLogger.logInfo(tag, "start bank validation");
        new ViewModelProvider(requireActivity()).get(IdentificationViewModel.class).submitIban(iban)
                .subscribe(pending -> WpLogger.logInfo(tag, "bank login page: " + pending),
                        error -> WpLogger.logWarning(tag, "iban not taken " + error));
    }
}
