package com.samsung.android.samsungpay.gear.ui.independent;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import unnamed.AccessorySetRemotePaymentSender;
import unnamed.ErrorCode2;
import unnamed.RequestState;
import unnamed.WpLogger;

/**
 * Screen shown while remote payment is being switched on. It asks the watch to stay connected,
 * and the watch then asks for the payment PIN. The PIN result reaches the activity as a broadcast;
 * the activity reports a failure back here through showAuthFailed, showError or the card info.
 */
public class PinEntryFragment extends Fragment {
    public static final String TAG = "PinEntryFragment";

    /**
     * Card the last PIN attempt was made for. Static, so it outlives the fragment instance that
     * showed it.
     */
    private static String cardArtUrl;
    private static String cardIssuerName;
    private static String logoUrl;

    public PinEntryListener listener;
    public View cardInfoView;
    public TextView cardIssuerText;
    public TextView errorText;

    /**
     * Implemented by the activity that hosts the PIN and verify screens.
     */
    public interface PinEntryListener {
        void showProgress(boolean flagShowProgress);

        /**
         * Hands a result message to the activity's handler.
         */
        void forwardMessage(Message message);

        void onVerified(String tag);

        /**
         * flagCUscs=true closes the whole screen.
         */
        void onCanceled(String tag, boolean flagCUscs);
    }

    public static PinEntryFragment newInstance() {
        return new PinEntryFragment();
    }

    /**
     * A null value keeps the one stored before.
     */
    public static void setCardInfo(String cardArtURL, String issuerName, String logoURL) {
        if (cardArtURL != null) {
            cardArtUrl = cardArtURL;
        }
        if (issuerName != null) {
            cardIssuerName = issuerName;
        }
        if (logoURL != null) {
            logoUrl = logoURL;
        }
        WpLogger.logAsVerbose(TAG, "setCardInfo : " + cardIssuerName + " : " + cardArtUrl + " : " + logoUrl);
    }

    public static boolean isCardInfoSet() {
        return !TextUtils.isEmpty(cardIssuerName);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PinEntryListener) {
            this.listener = (PinEntryListener) context;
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
        View view = inflater.inflate(R.layout.kr_pin_entry_fragment, container, false);
        this.cardInfoView = view.findViewById(R.id.pin_entry_card_info);
        this.cardIssuerText = (TextView) view.findViewById(R.id.pin_entry_card_issuer);
        this.errorText = (TextView) view.findViewById(R.id.pin_entry_error);
        view.findViewById(R.id.pin_entry_cancel).setOnClickListener(v -> {
            WpLogger.logInfo(TAG, "cancel");
            if (this.listener != null) {
                this.listener.onCanceled(TAG, false);
            }
        });
        // Card info from an earlier attempt is shown again.
        if (isCardInfoSet()) {
            showCardInfo();
        } else {
            this.cardInfoView.setVisibility(View.GONE);
        }
        this.errorText.setVisibility(View.GONE);
        return view;
    }

    /**
     * The request is sent once, when the screen is first created, not on every recreation.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            requestStayConnected();
        }
    }

    /**
     * Asks the watch to keep the remote connection. A failed or timed-out request ends as a failed
     * switch-on (what=2, arg1=0, arg2=1); success leaves the outcome to the PIN result.
     */
    public void requestStayConnected() {
        WpLogger.logInfo(TAG, "requestStayConnected");
        if (this.listener != null) {
            this.listener.showProgress(true);
        }
        AccessorySetRemotePaymentSender.sendRemotePaymentSetting(true, new AccessoryPOCallback() {
            @Override
            public void onTimeout(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState state) {
                WpLogger.logWarning(TAG, "requestStayConnected onTimeout : " + code);
                reportFailure();
            }

            @Override
            public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState state) {
                WpLogger.logWarning(TAG, "requestStayConnected onFail : " + code);
                reportFailure();
            }

            @Override
            public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState state) {
                WpLogger.logInfo(TAG, "requestStayConnected onSuccess");
                // The callback may come off the main thread, so the dialog is hidden on the view's
                // thread. The watch now asks for the PIN.
                View root = getView();
                if (root != null) {
                    root.post(() -> {
                        if (PinEntryFragment.this.listener != null) {
                            PinEntryFragment.this.listener.showProgress(false);
                        }
                    });
                }
            }
        });
    }

    public final void reportFailure() {
        PinEntryListener current = this.listener;
        if (current != null) {
            Message finalMsg = new Message();
            finalMsg.what = 2;
            finalMsg.arg1 = 0;
            finalMsg.arg2 = 1;
            current.forwardMessage(finalMsg);
        }
    }

    /**
     * Shows the card info block with the stored card and the failure text for it.
     */
    public void showCardInfo() {
        if (this.cardInfoView == null) {
            return;
        }
        this.cardInfoView.setVisibility(View.VISIBLE);
        refreshCardInfo();
    }

    public void refreshCardInfo() {
        if (this.cardIssuerText == null) {
            return;
        }
        this.cardIssuerText.setText(cardIssuerName);
        showErrorText(getString(R.string.MSS_VERIFICATION_FAILED_HEADER));
    }

    public void showError(ErrorCode2 errorCode) {
        WpLogger.logInfo(TAG, "showError : " + errorCode);
        showErrorText(getString(R.string.MSS_AUTHENTICATION_FAILED_HEADER) + " (" + errorCode.getCode() + ")");
    }

    public void showAuthFailed() {
        WpLogger.logInfo(TAG, "showAuthFailed");
        showErrorText(getString(R.string.MSS_AUTHENTICATION_FAILED_HEADER));
    }

    public final void showErrorText(String text) {
        if (this.errorText != null) {
            this.errorText.setText(text);
            this.errorText.setVisibility(View.VISIBLE);
        }
    }
}
