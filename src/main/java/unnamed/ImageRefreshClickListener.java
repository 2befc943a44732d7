/*
 * Taps pass a click guard and a watch check, then the button is disabled and spun while
 * PaymentOperation fetches the card's transaction details. Both result callbacks meet in
 * onRefreshDone on the UI thread, which always stops the spin and re-enables the button. The
 * views, activity and fragment come from CardDetailBase and are shared with the other card detail
 * handlers.
 */
package unnamed;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;

/**
 * The refresh icon of a cash card's balance. The watch is asked to refresh the card (its latest
 * transactions and balance) while the icon spins; the balance is redrawn from the card database
 * when the answer comes.
 */
public class ImageRefreshClickListener extends CardDetailBase implements View.OnClickListener {
    private static final String TAG = "ImageRefreshClickListener";
    public final CardDetailUiController uiController;

    public ImageRefreshClickListener(CardSessionState sessionState, CardDetailUiHolder uiHolder, CardDetailFragment cardDetailFragment, SpayMainActivity activity, CardDetailUiController uiController) {
        super(sessionState, uiHolder, cardDetailFragment, activity);
        this.uiController = uiController;
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.shouldIgnoreClick(view)) {
            return;
        }
        // Without the watch the balance area shows the not-connected text instead.
        if (uiController.updateGearConnectionStatus()) {
            return;
        }
        CardInfoVO card = uiController.cardRepository.getCardInfo();
        // Without card info there is no card id to ask about, so nothing starts and the button
        // keeps its current state.
        if (card == null) {
            return;
        }
        SpayCommonUtils.logBigData("207", "2028", -1L, null);
        // Disabling before the request keeps a second tap from starting a parallel refresh while
        // the icon spins; onRefreshDone re-enables it on both outcomes.
        uiHolder.refreshButton.setEnabled(false);
        uiHolder.refreshButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.solaris_balance_rotate_refresh));
        // Both callbacks post through runOnUiThread because onRefreshDone touches views.
        PaymentOperation.getInstance().getTransactionDetails(card.cardId, -1L, -1, new PaymentOperation.ResultListener() {
            @Override
            public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState state) {
                activity.runOnUiThread(() -> onRefreshDone(true));
            }

            @Override
            public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState state) {
                WpLogger.logInfo(TAG, "balance refresh failed : " + errorCode);
                activity.runOnUiThread(() -> onRefreshDone(false));
            }
        });
    }

    public final void onRefreshDone(boolean success) {
        uiHolder.refreshButton.clearAnimation();
        uiHolder.refreshButton.setEnabled(true);
        // isAdded skips redrawing a fragment that was detached while the request ran; a failure
        // only stops the spin and leaves the old balance shown.
        if (success && cardDetailFragment.isAdded()) {
            // The repository is reloaded first so that updateBalanceAmount reads the freshly
            // stored card data.
            uiController.cardRepository.reload();
            uiController.updateBalanceAmount();
        }
    }
}
