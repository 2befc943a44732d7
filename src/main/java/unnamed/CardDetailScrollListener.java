/*
 * Forwards the card list/detail switcher's scroll callbacks to the card detail screen. When a mode
 * transition finishes, it logs a usage event on entry to detail mode, records the mode in the
 * shared session state and has the fragment redraw for it.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.ui.widget.CardListDetailSwitcher;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;

public class CardDetailScrollListener extends CardDetailBase implements CardListDetailSwitcher.ScrollViewListener {
    public CardDetailScrollListener(CardSessionState cardSessionState, CardDetailUiHolder uiHolder, CardDetailFragment cardDetailFragment, SpayMainActivity spayMainActivity) {
        super(cardSessionState, uiHolder, cardDetailFragment, spayMainActivity);
    }

    /**
     * Single taps need no handling here.
     */
    @Override
    public void onSingleTap() {
    }

    @Override
    public void onTransitionFinished(boolean isDetailMode) {
        if (isDetailMode) {
            SpayCommonUtils.logBigData("206", "2014", -1L, null);
        }
        WpLogger.logInfo("SpayCardDetailFragmentScrollViewListenerImpl", "onModeChanged - isDetailMode:" + isDetailMode);
        // The mode is stored before applyDisplayMode is called, so the fragment can read the new
        // value from the session state when it redraws.
        sessionState.isDetailMode = isDetailMode;
        cardDetailFragment.applyDisplayMode();
    }
}
