/*
 * Click handler on the card detail screen that shows a one-button dialog explaining the digital
 * card number, with the app's name filled into the message.
 */
package unnamed;

import android.view.View;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;

/**
 * The help icon beside the digital (virtual) card number: explains what that number is.
 */
public class HelpIconClickListener extends CardDetailBase implements View.OnClickListener {

    public HelpIconClickListener(CardSessionState sessionState, CardDetailUiHolder uiHolder, CardDetailFragment cardDetailFragment, SpayMainActivity activity) {
        super(sessionState, uiHolder, cardDetailFragment, activity);
    }

    @Override
    public void onClick(View view) {
        // No dialog is built when the click is ignored or the activity is gone or finishing, since
        // a dialog needs a live window to attach to.
        if (ClickGuard.shouldIgnoreClick(view) || activity == null || activity.isFinishing()) {
            return;
        }
        SDialog dialog = new SDialog(activity);
        dialog.setTitle(activity.getString(R.string.digital_code));
        dialog.setMessage(activity.getString(R.string.card_detail_virtual_number_help, activity.getString(R.string.app_name)));
        // The only button just closes the dialog; nothing else changes on the screen.
        dialog.setPositiveButton(R.string.ok, (d, which) -> d.dismiss());
        dialog.show();
    }
}
