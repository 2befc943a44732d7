/*
 * Shows a one-button dialog explaining the cash card's number and its PIN when the info icon is
 * tapped. The session state, UI holder and fragment are only handed on to the base class, and
 * nothing here reads them.
 */
package unnamed;

import android.view.View;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;

/**
 * The info icon beside a cash card's number: explains the card number and its PIN.
 */
public class CardNumberIconClickListener extends CardDetailBase implements View.OnClickListener {

    public CardNumberIconClickListener(CardSessionState sessionState, CardDetailUiHolder uiHolder, CardDetailFragment cardDetailFragment, SpayMainActivity activity) {
        super(sessionState, uiHolder, cardDetailFragment, activity);
    }

    @Override
    public void onClick(View view) {
        // Ignores taps that ClickGuard rejects and taps that come while the activity is missing or
        // finishing, so no dialog opens on a screen that is going away.
        if (ClickGuard.shouldIgnoreClick(view) || activity == null || activity.isFinishing()) {
            return;
        }
        SDialog dialog = new SDialog(activity);
        dialog.setTitle(activity.getString(R.string.cash_card_number_pin));
        dialog.setMessage(activity.getString(R.string.card_detail_pin_icon_info));
        dialog.setPositiveButton(R.string.ok, (d, which) -> d.dismiss());
        dialog.show();
    }
}
