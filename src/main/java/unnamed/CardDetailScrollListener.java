package unnamed;

import com.samsung.android.samsungpay.gear.common.ui.widget.CardListDetailSwitcher;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;

public class CardDetailScrollListener extends CardDetailBase implements CardListDetailSwitcher.ScrollViewListener {
    public CardDetailScrollListener(CardSessionState cardSessionState, CardDetailPresenter presenter, CardDetailFragment cardDetailFragment, SpayMainActivity spayMainActivity) {
        super(cardSessionState, presenter, cardDetailFragment, spayMainActivity);
    }

    @Override
    public void onDetailScrollFinished() {
    }

    @Override
    public void onStatusChanged(boolean isDetailMode) {
        // Usage is logged only when entering detail mode.
        if (isDetailMode) {
            SpayCommonUtils.logBigData("206", "2014", -1L, null);
        }
        WpLogger.logInfo("SpayCardDetailFragmentScrollViewListenerImpl", "onModeChanged - isDetailMode:" + isDetailMode);
        // Stored first, so anything applyDisplayMode reads from the session state already holds
        // the new mode.
        sessionState.detailMode = isDetailMode;
        cardDetailFragment.applyDisplayMode();
    }
}
