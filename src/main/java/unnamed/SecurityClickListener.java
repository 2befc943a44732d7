package unnamed;

import android.view.View;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;

/**
 * The info icon of the digital security code: shows the title and description that
 * CardDetailUiController.updateSecurityCode left in the session state (cardId and cardName).
 */
public class SecurityClickListener extends CardDetailBase implements View.OnClickListener {

    public SecurityClickListener(CardSessionState sessionState, CardDetailUiHolder uiHolder, CardDetailFragment cardDetailFragment, SpayMainActivity activity) {
        super(sessionState, uiHolder, cardDetailFragment, activity);
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.shouldIgnoreClick(view) || activity == null || activity.isFinishing()) {
            return;
        }
        SDialog dialog = new SDialog(activity);
        dialog.setTitle(sessionState.cardId);
        dialog.setMessage(sessionState.cardName);
        dialog.setPositiveButton(R.string.ok, (d, which) -> d.dismiss());
        dialog.show();
    }
}
