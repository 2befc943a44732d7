/*
 * Shows the view model's cards in a curved list and keeps the selected index in both the view
 * model and AccessCardPreferences. A tap on the selected card goes to the hosting activity
 * according to the card's status. refreshCardList, updatePreviewData and onCardSelected each first
 * call hasValidSelection. When the list is null, empty or the index is out of range, they unbind
 * the view model and finish the activity. onResume runs refreshCardList, which pushes the cards to
 * the adapter and reselects the current card by its item id.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardInfo;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.ui.BaseCurvedListView;

import java.util.ArrayList;

public class CardListFragment extends BaseFragment3 {
    public static final String TAG = CardListFragment.class.getSimpleName();

    public BaseCurvedListView curvedListView;
    public CardListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.card_list_view_cn, container, false);
        curvedListView = rootView.findViewById(R.id.card_curved_list);
        // Scrolling to an item persists the new index and updates the preview; clicking plays a
        // sound and acts on the selected card.
        curvedListView.setOnItemSelectListener((index, view) -> this.onItemSelected(index, view));
        curvedListView.setOnItemClickListener((view) -> this.onItemClicked(view));

        adapter = new CardListAdapter(activity);
        curvedListView.setAdapter(adapter);

        // The list starts hidden while the view model reports it should notify. refreshCardList
        // makes it visible once the selection is valid.
        if (viewModel.isShouldNotify()) {
            curvedListView.setVisibility(View.GONE);
        } else {
            curvedListView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        WpLogger.logVerbose(TAG, "onResume");
        super.onResume();

        // Skips touching the view model and views when the activity is already destroyed.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            WpLogger.logDebug(TAG, "onResume, activity is destroyed");
        } else {
            refreshCardList();
        }
    }

    /**
     * The index is persisted only when it changes, but the preview is refreshed on every selection
     * event.
     */
    private void onItemSelected(int index, View v) {
        if (index != viewModel.getCurrentIndex()) {
            AccessCardPreferences.getInstance().setLastUsedCardIndex(index);
            viewModel.setCurrentIndex(index);
        }

        updatePreviewData();
    }

    private void onItemClicked(View view) {
        curvedListView.playSoundEffect(SoundEffectConstants.CLICK);
        onCardSelected();
    }

    /**
     * Valid means 0 <= index < size. For example, with 3 cards, index 2 passes and index 3 fails.
     */
    public final boolean hasValidSelection() {
        ArrayList<BaseCardInfo> cards = viewModel.getCardInfos();
        if (cards == null) {
            return false;
        }
        int cardNumber = viewModel.getCardInfos().size();
        if (cardNumber == 0) {
            return false;
        }

        return viewModel.getCurrentIndex() >= 0 && viewModel.getCurrentIndex() < cardNumber;
    }

    public final void onCardSelected() {
        if (!hasValidSelection()) {
            viewModel.unbind();
            activity.finish();
            return;
        }
        BaseCardInfo card = viewModel.getCardInfos().get(viewModel.getCurrentIndex());
        WpLogger.logVerbose(TAG, "onCardSelected card: " + card.toString());
        // SUCCESS opens the card info view. FAIL_DOWNLOAD and FAIL_REMOVE retry the add or delete
        // only when both the data and Bluetooth checks pass, and otherwise stop after their
        // popups. Any other status does nothing.
        switch (card.getCardStatus()) {
            case SUCCESS:
                activity.showCardInfoView(false);
                break;
            case FAIL_DOWNLOAD:
                if (ActivityUtils.checkDataConnectionWithPopup(activity) && ActivityUtils.checkBTConnectionWithPopup(activity)) {
                    activity.observeAddCard();
                } else {
                    return;
                }
                break;
            case FAIL_REMOVE:
                if (ActivityUtils.checkDataConnectionWithPopup(activity) && ActivityUtils.checkBTConnectionWithPopup(activity)) {
                    activity.observeDeleteCard();
                } else {
                    return;
                }
                break;
            default:
                break;
        }
    }

    public void refreshCardList() {
        if (!hasValidSelection()) {
            WpLogger.logDebug(TAG, "currentCardIndex Out of Range: " + viewModel.getCurrentIndex());
            viewModel.unbind();
            activity.finish();
        } else {
            WpLogger.logVerbose(TAG, "updateCardList");
            updateData();
            curvedListView.setVisibility(View.VISIBLE);
        }
    }

    public void updateData() {
        WpLogger.logVerbose(TAG, "updateData");
        // With no view model, returns before touching the adapter or the selection.
        if (this.viewModel == null) {
            return;
        }

        adapter.setCardInfos(viewModel.getCardInfos());

        // The card at the current index is reselected by its id, searching positions from last to
        // first. For example, with ids [5, -1, 7] and current index 2, cardId is 7 and the loop
        // selects position 2 on its first pass. If ids repeat, the highest matching position wins.
        long cardId = adapter.getItemId(viewModel.getCurrentIndex());

        // -1 marks an item without a card id
        if (cardId != -1L) {
            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                long id = adapter.getItemId(i);

                if (id == -1L) {
                    continue;
                }
                if (id == cardId) {
                    curvedListView.setItemSelected(i);
                    break;
                }
            }
        }
    }

    public final void updatePreviewData() {
        if (!hasValidSelection()) {
            WpLogger.logDebug(TAG, "updatePreviewData - currentIndex Out of Range");
            viewModel.unbind();
            activity.finish();
        } else {
            WpLogger.logVerbose(TAG, "updatePreviewData - currentIndex: " + viewModel.getCurrentIndex());
            activity.setPreviewVisible(true);
        }
    }
}
