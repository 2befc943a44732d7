package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

/**
 * The loading view of a screen's scenario manager: one progress dialog for the screen, shown and
 * hidden from any thread, plus the watch requests the screens send through it.
 */
public class ProgressDialog3 {
    private FragmentActivity activity;
    private ProgressDialog2 dialog;

    public ProgressDialog3(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the dialog with the given message (0 for none), or hides it. Runs on the UI thread;
     * nothing happens once the screen is finishing or released.
     */
    public void showProgress(boolean show, int messageResId) {
        final FragmentActivity host = activity;
        if (host == null) {
            return;
        }
        host.runOnUiThread(() -> {
            if (activity == null || host.isFinishing() || host.isDestroyed()) {
                return;
            }
            if (!show) {
                dismiss();
                return;
            }
            if (dialog == null) {
                dialog = new ProgressDialog2(host, R.style.Common_ProgressDialog);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.setMessage(messageResId != 0 ? host.getString(messageResId) : null);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Hides the dialog and lets go of the screen; the view is not used afterwards.
     */
    public void release() {
        if (dialog != null) {
            dialog.release();
            dialog = null;
        }
        activity = null;
    }

    /**
     * Sends a watch request whose result goes to the listener. GET_TRANSITION_HISTORY takes the
     * card brand (or country) as argument; other requests take the argument as their parameter.
     * Returns the request's reference id, or a negative value when it was not sent.
     */
    public int requestOperation(Enum<?> status, PaymentOperation.ResultListener listener, Object argument) {
        PaymentOperation paymentOperation = PaymentOperation.getInstance();
        switch (status.name()) {
            case "GET_TRANSITION_HISTORY":
                return paymentOperation.getTransitionHistory((String) argument, listener);
            default:
                return paymentOperation.executeRequest(PaymentOperationStatus.EStatus.valueOf(status.name()), listener, argument);
        }
    }

    /**
     * Sends the new PIN of the card to the watch.
     */
    public int setPin(Enum<?> status, PaymentOperation.ResultListener listener, String cardId, String pin) {
        return PaymentOperation.getInstance().setPin(cardId, pin, listener);
    }
}
