package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.independent.PinEntryFragment;

/**
 * Shown instead of the remote-payment switch when the stored expiry is more than 48 hours old. The
 * registered card has to be verified again with the payment PIN on the watch. Verifying asks for
 * the card's validation info; its reply starts the PIN request to the watch with the reason
 * "acc_release_scs_expiry", whose result the activity receives as a broadcast.
 */
public class VerifyCardFragment extends Fragment {
    public static final String TAG = "VerifyCardFragment";

    public PinEntryFragment.PinEntryListener listener;

    public static VerifyCardFragment newInstance() {
        return new VerifyCardFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PinEntryFragment.PinEntryListener) {
            this.listener = (PinEntryFragment.PinEntryListener) context;
        }
    }

    @Override
    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kr_verify_card_fragment, container, false);
        String cardIssuerName = getArguments() != null ? getArguments().getString("registeredCardIssuerName") : null;
        TextView issuerText = (TextView) view.findViewById(R.id.verify_card_issuer_name);
        if (TextUtils.isEmpty(cardIssuerName)) {
            issuerText.setVisibility(View.GONE);
        } else {
            issuerText.setText(cardIssuerName);
        }
        view.findViewById(R.id.verify_card_verify_button).setOnClickListener(v -> requestVerify());
        // Without a verified card the switch cannot be used, so cancelling closes the screen.
        view.findViewById(R.id.verify_card_cancel_button).setOnClickListener(v -> {
            WpLogger.logInfo(TAG, "cancel");
            if (this.listener != null) {
                this.listener.onCanceled(TAG, true);
            }
        });
        return view;
    }

    public void requestVerify() {
        WpLogger.logInfo(TAG, "requestVerify");
        if (this.listener != null) {
            this.listener.showProgress(true);
        }
        SamsungPayRequester.getInstance(requireContext().getApplicationContext()).getValidateCardInfo(5000);
    }
}
