/*
 * Lays out rewards card views in a container in the order set by addCardOrder, with a spacer above
 * the first card and after the last, and a divider between cards. Callers fill cardOrder first,
 * then setCardViews, which stores the views keyed by card type and immediately adds them. Resume,
 * pause and refresh calls look cards up in the same SparseArray, so they need setCardViews to have
 * run first.
 */
package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.cardview.AbstractGlobalRewardsCardView;
import com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.cardview.GlobalRewardsHistoryCardView;
import com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.cardview.GlobalRewardsNGradeCardView;

import java.util.ArrayList;
import java.util.List;

public class RewardsCardsLayout {

    public final String logTag = getClass().getSimpleName();

    public static int defaultCardType;

    public static int HISTORY_CARD_TYPE = 3;

    public static int N_GRADE_CARD_TYPE = 5;

    public ViewGroup container;
    /**
     * Keyed by card type, such as HISTORY_CARD_TYPE (3) or N_GRADE_CARD_TYPE (5); null until
     * setCardViews is called.
     */
    public SparseArray<AbstractGlobalRewardsCardView> cardViews;
    /**
     * Card types in display order; a type may be listed with no matching view, in which case it is
     * skipped.
     */
    public List<Integer> cardOrder = new ArrayList<>();

    public RewardsCardsLayout(ViewGroup container) {
        this.container = container;
    }

    public final LinearLayout createDividerView() {
        float height = container.getContext()
                .getResources()
                .getDimension(R.dimen.rewards_card_view_divider_height);
        LinearLayout dividerView = new LinearLayout(container.getContext());
        dividerView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) height));

        return dividerView;
    }

    public final LinearLayout createSpacerView() {
        float height = container.getContext()
                .getResources()
                .getDimension(R.dimen.rewards_card_view_divider_top_bottom_height);
        LinearLayout dividerView = new LinearLayout(container.getContext());
        dividerView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) height));

        return dividerView;
    }

    /**
     * For order [3, 5] with both views present, the container gets spacer, card 3, divider, card
     * 5, spacer.
     */
    public final void addCardViews() {
        // Add header space
        container.addView(createSpacerView());

        try {
            int cardOrderCount = cardOrder.size();
            for (int i = 0; i < cardOrderCount; i++) {
                int cardType = cardOrder.get(i);

                AbstractGlobalRewardsCardView cardView = cardViews.get(cardType);

                // When the last ordered type has no view, no closing spacer is added, and the
                // previous card ends with a divider.
                if (cardView != null) {
                    container.addView(cardView);

                    // Add footer space or divider between cards
                    if (i + 1 == cardOrderCount) {
                        container.addView(createSpacerView());
                    } else {
                        container.addView(createDividerView());
                    }
                }
            }
        } catch (IllegalStateException e) {
            // ViewGroup.addView throws IllegalStateException when a card view already has a
            // parent, which stops the remaining cards from being added.
            WpLogger.logDebug(logTag, "initViews - ERROR: " + e.toString());
        }
    }

    public void addCardOrder(int rewardsCardType) {
        cardOrder.add(rewardsCardType);
    }

    public void resumeCards() {
        for (int i = 0; i < cardViews.size(); i++) {

            cardViews.valueAt(i).onResume();
        }
    }

    /**
     * cardOrder must already be filled, because the views are laid out here and only once.
     */
    public void setCardViews(SparseArray<AbstractGlobalRewardsCardView> cardViews) {
        this.cardViews = cardViews;

        addCardViews();
    }

    public void refreshNGradeCard() {
        // The cast assumes that the view stored under type 5 is a GlobalRewardsNGradeCardView.
        GlobalRewardsNGradeCardView nGradeCardView = (GlobalRewardsNGradeCardView) cardViews.get(N_GRADE_CARD_TYPE);

        if (nGradeCardView != null) {

            nGradeCardView.refreshNGrade();
        }
    }

    public void refreshCard(int cardType) {
        AbstractGlobalRewardsCardView cardView = cardViews.get(cardType);

        if (cardView != null) {
            cardView.refresh();
        }
    }

    public void pauseCards() {
        for (int i = 0; i < cardViews.size(); i++) {
            cardViews.valueAt(i).onPause();
        }
    }

    public void refreshHistoryCard() {

        GlobalRewardsHistoryCardView historyCardView = (GlobalRewardsHistoryCardView) cardViews.get(HISTORY_CARD_TYPE);

        if (historyCardView != null) {
            historyCardView.refreshHistory();
        }
    }
}
