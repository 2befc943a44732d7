package unnamed;

import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

/**
 * Result of deleting the card shown in the detail. On success the list is taken again from the
 * card database, the deletion is reported, and the detail goes back to the list, or to home when
 * the last card went. A failure is shown through the scenario manager's error handling.
 */
public class DetailResultListener extends CardDetailBase implements PaymentOperation.ResultListener {
    private static final String TAG = "DetailResultListener";

    public DetailResultListener(CardSessionState sessionState, CardDetailUiHolder uiHolder, CardDetailFragment cardDetailFragment, SpayMainActivity activity) {
        super(sessionState, uiHolder, cardDetailFragment, activity);
    }

    @Override
    public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState state) {
        WpLogger.logInfo(TAG, "delete card success");
        activity.runOnUiThread(this::onCardDeleted);
    }

    @Override
    public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState state) {
        WpLogger.logInfo(TAG, "delete card fail : " + errorCode);
        MainScenarioManager manager = sessionState.cardMgrListener;
        if (manager != null) {
            manager.handlePOError2(eResult, eStatus, errorCode, state);
        }
    }

    public final void onCardDeleted() {
        MainScenarioManager manager = sessionState.cardMgrListener;
        if (manager == null) {
            return;
        }
        manager.loadingView.showProgress(false, 0);
        manager.cardList = SpayCardManager.getInstance().getCardList();
        manager.setCurrentIndex(manager.currentCardIndex);
        Toast.makeText(activity, R.string.card_detail_delete_toast, Toast.LENGTH_SHORT).show();
        // Sends the last-card-removed broadcast when the list is now empty.
        new CardRemovedRunner(4, manager).run();
        if (manager.cardList.isEmpty()) {
            manager.onStop();
        } else {
            // Leaves detail mode through the switcher, then redraws the list around the next card.
            cardDetailFragment.onBackPressed();
            cardDetailFragment.applyDisplayMode();
            cardDetailFragment.updateDetailFragment();
        }
    }
}
