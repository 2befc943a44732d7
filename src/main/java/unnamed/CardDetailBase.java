package unnamed;

import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;

/**
 * Base of the card detail's listeners: each one is built by CardDetailFragment with the shared
 * session state and view holder, the fragment and its activity.
 */
public class CardDetailBase {
    public final CardSessionState sessionState;
    public final CardDetailUiHolder uiHolder;
    public final CardDetailFragment cardDetailFragment;
    public final SpayMainActivity activity;

    public CardDetailBase(CardSessionState sessionState, CardDetailUiHolder uiHolder, CardDetailFragment cardDetailFragment, SpayMainActivity activity) {
        this.sessionState = sessionState;
        this.uiHolder = uiHolder;
        this.cardDetailFragment = cardDetailFragment;
        this.activity = activity;
    }
}
