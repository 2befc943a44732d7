package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.service.define.CardInfo;

/**
 * Watch card screen: the one-button popup shown after a payment went through, naming the card
 * that paid. The screen's listener decides what follows when it closes.
 */
public class PaymentCompletedPopup extends SpayDialog {

    public PaymentCompletedPopup(Activity activity, CardInfo card, SpayDialog.DialogListener listener) {
        super(activity, TYPE_ONE_BUTTON);
        setTitle(activity.getString(R.string.payment_completed));
        setMessage(describe(card));
        setFirstButtonText(activity.getString(R.string.ok));
        setListener(listener);
    }

    /** The card's nickname, else its name, with the last four digits when known. */
    private static String describe(CardInfo card) {
        String name = !TextUtils.isEmpty(card.getCardNickname()) ? card.getCardNickname() : card.getCardName();
        String lastFour = card.getCardLastFour();
        if (TextUtils.isEmpty(lastFour)) {
            return name == null ? "" : name;
        }
        return TextUtils.isEmpty(name) ? "•••• " + lastFour : name + " •••• " + lastFour;
    }
}
