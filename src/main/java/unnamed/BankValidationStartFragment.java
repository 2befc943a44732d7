package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;

/**
 * The START_BANK_VALIDATION step of BankValidationActivity: tells the user that the identity is
 * verified through the bank account. Starting moves the host's IdentificationViewModel to the
 * SNAPSHOT step; cancelling closes the host.
 */
public class BankValidationStartFragment extends Fragment {

    public final String tag = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.solaris_verify_identity_title);
        root.addView(title);

        Button start = new Button(inflater.getContext());
        start.setText(android.R.string.ok);
        start.setOnClickListener(v -> startValidation());
        root.addView(start);

        Button cancel = new Button(inflater.getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> requireActivity().finish());
        root.addView(cancel);
        return root;
    }

    private void startValidation() {
        WpLogger.logInfo(tag, "start bank validation");
        new ViewModelProvider(requireActivity()).get(IdentificationViewModel.class)
                .updateStep(ApplicationStep.SNAPSHOT);
    }
}
