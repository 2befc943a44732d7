package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

import java.util.Locale;

/**
 * China card screen: the result of a transit card transaction, the amount paid and the balance
 * left. Both come in fen (1/100 yuan) from the payment framework's broadcast.
 */
public class TransactionDialog extends SpayDialog {

    public TransactionDialog(Activity activity, int amount, int balance) {
        super(activity, TYPE_ONE_BUTTON);
        setTitle(activity.getString(R.string.payment_completed));
        setMessage(activity.getString(R.string.watch_transaction_amount_balance, toYuan(amount), toYuan(balance)));
        setFirstButtonText(activity.getString(R.string.ok));
    }

    private static String toYuan(int fen) {
        return String.format(Locale.US, "%d.%02d", fen / 100, Math.abs(fen % 100));
    }
}
