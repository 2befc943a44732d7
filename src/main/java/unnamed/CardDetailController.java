package unnamed;

import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.AddorChangeReferenceAccountActivity;
import com.samsung.android.samsungpay.gear.solaris.settings.SolarisSettingMyInfoActivity;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

import java.util.ArrayList;

/**
 * Data side of the card detail screen. The card shown is the scenario manager's current card; its
 * receipts and partner apps come from the card database into the shared session state, and the
 * detail menu's screens are started from here.
 */
public class CardDetailController implements CardDataLoader {
    private static final String TAG = "SpayCardDetailFragmentController";

    public CardSessionState sessionState;
    public CardDetailUiHolder uiHolder;
    public CardDetailFragment fragment;
    public SpayMainActivity activity;
    /**
     * Set when the detail was opened from a fraud deep link; the fraud dialog then opens once on
     * its own.
     */
    public boolean deepLinkMode;
    /** The fragment's card and connection receiver is registered while the detail is resumed. */
    public boolean receiverRegistered;

    public CardDetailController() {
    }

    /**
     * Wires the controller to the shared state and holder. The holder then reaches this
     * controller as its presenter and its data loader.
     */
    public void init(CardSessionState sessionState, CardDetailUiHolder uiHolder, CardDetailFragment fragment, SpayMainActivity activity) {
        this.sessionState = sessionState;
        this.uiHolder = uiHolder;
        this.fragment = fragment;
        this.activity = activity;
        uiHolder.presenter = this;
        uiHolder.dataLoader = this;
    }

    public void setDeepLinkMode(boolean deepLinkMode) {
        this.deepLinkMode = deepLinkMode;
    }

    /**
     * True once after a fraud deep link. With keep false the deep-link mode is used up.
     */
    public boolean shouldShowFraudDialog(boolean keep) {
        boolean show = deepLinkMode;
        if (!keep) {
            deepLinkMode = false;
        }
        return show;
    }

    /**
     * The card at the scenario manager's current index, or null without a manager or cards.
     */
    public CardInfoVO getCardInfo() {
        MainScenarioManager manager = sessionState == null ? null : sessionState.cardMgrListener;
        if (manager == null || manager.cardList == null || manager.cardList.isEmpty()) {
            return null;
        }
        int index = manager.getCurrentIndex();
        return index < manager.cardList.size() ? manager.cardList.get(index) : null;
    }

    public CardInfoVO getCurrentCard() {
        return getCardInfo();
    }

    public int getCardIndex() {
        MainScenarioManager manager = sessionState.cardMgrListener;
        return manager == null ? 0 : manager.getCurrentIndex();
    }

    /**
     * The enrollment id of the card shown, or null when there is none.
     */
    public String getCardId() {
        CardInfoVO card = getCardInfo();
        return card == null ? null : card.enrollmentId;
    }

    /**
     * The transaction id of the receipt at the given list position, or null when out of range.
     */
    public String getCardIdAt(int position) {
        if (sessionState.transactionList == null || position < 0 || position >= sessionState.transactionList.size()) {
            return null;
        }
        return sessionState.transactionList.get(position).transactionId;
    }

    /**
     * Takes the manager's list again from the card database and keeps its index in range.
     */
    public void reload() {
        sessionState.cardManager = SpayCardManager.getInstance();
        MainScenarioManager manager = sessionState.cardMgrListener;
        if (manager == null) {
            return;
        }
        manager.cardList = sessionState.cardManager.getCardList();
        manager.setCurrentIndex(manager.currentCardIndex);
        WpLogger.logInfo(TAG, "reload, cards : " + manager.cardList.size());
    }

    public void refresh() {
        reload();
        reset();
    }

    @Override
    public void onCardsChanged() {
        reload();
    }

    /**
     * Reads the partner apps of the card shown from the card database.
     */
    public void reset() {
        sessionState.cardManager = SpayCardManager.getInstance();
        ArrayList<PartnerInfoVO> apps = new ArrayList<>();
        CardInfoVO card = getCardInfo();
        if (card != null) {
            sessionState.cardManager.getPartnerList(card.enrollmentId, "partner.app", apps);
        }
        sessionState.appList = apps;
    }

    /**
     * Loads the partner apps and receipts of the card shown, and keeps its state for the detail.
     */
    public void loadCardDb() {
        CardInfoVO card = getCardInfo();
        if (card == null) {
            return;
        }
        reset();
        updateReceiptInfo(card);
        sessionState.cardMgrListener.cardStatus = card.cardState;
    }

    public void updateReceiptInfo(CardInfoVO cardInfo) {
        ArrayList<ReceiptInfoVO> receipts = SpayCardManager.getInstance().getReceiptList(cardInfo);
        sessionState.transactionList = receipts == null ? new ArrayList<>() : receipts;
        WpLogger.logInfo(TAG, "receipts of " + cardInfo.enrollmentId + " : " + sessionState.transactionList.size());
    }

    /**
     * Starts listening for changes of the card list and of the watch connection (the fragment's
     * receiver redraws the detail), and asks the watch for the card's latest transactions. The
     * progress shown on resume is hidden when the answer comes, and the detail is redrawn on
     * success.
     */
    public void refreshUpdates() {
        if (!receiverRegistered && fragment.mBrReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");
            filter.addAction("com.samsung.android.samsungpay.gear.action.BROADCAST_CONNECTION_INFO_CHANGED");
            LocalBroadcastHelper.getInstance(activity).registerReceiver(fragment.mBrReceiver, filter);
            receiverRegistered = true;
        }
        CardInfoVO card = getCardInfo();
        if (card == null || !PaymentOperation.getInstance().isAvailable(PaymentOperationStatus.EStatus.GET_TRANSACTION_DETAILS)) {
            hideProgress();
            return;
        }
        PaymentOperation.getInstance().getTransactionDetails(card.cardId, -1L, -1, new PaymentOperation.ResultListener() {
            @Override
            public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState state) {
                hideProgress();
                if (fragment != null && fragment.isAdded()) {
                    fragment.updateDetailFragment();
                }
            }

            @Override
            public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState state) {
                WpLogger.logInfo(TAG, "refreshUpdates fail : " + errorCode);
                hideProgress();
            }
        });
    }

    public final void hideProgress() {
        MainScenarioManager manager = sessionState.cardMgrListener;
        if (manager != null && manager.loadingView != null) {
            manager.loadingView.showProgress(false, 0);
        }
    }

    /**
     * Leaving the screen stops listening for changes, the first-time cue and any progress still
     * showing.
     */
    public void pause() {
        if (receiverRegistered) {
            LocalBroadcastHelper.getInstance(activity).unregisterReceiver(fragment.mBrReceiver);
            receiverRegistered = false;
        }
        if (uiHolder.cueAnimator != null) {
            uiHolder.cueAnimator.stop();
        }
        hideProgress();
    }

    public void openAddCard() {
        activity.checkGlobalAddCard();
    }

    /**
     * The reference account linked to the bank card is changed in its own screen.
     */
    public void openLinkedAccount() {
        Intent intent = new Intent(activity, AddorChangeReferenceAccountActivity.class);
        intent.putExtra("addorchange", 2);
        fragment.startActivity(intent);
    }

    /**
     * The installment (split pay) statements. With the credit line closed only the past
     * statements are left, so the screen opens without the request code that refreshes the
     * detail afterwards.
     */
    public void openManageInstallments(boolean creditClosed) {
        Intent intent = new Intent(activity, ActivityClassProvider.getSolarisSplitpayStatementAccountActivityClass());
        if (creditClosed) {
            fragment.startActivity(intent);
        } else {
            fragment.startActivityForResult(intent, 31005);
        }
    }

    public void setManageEnabled(boolean creditClosed) {
        openManageInstallments(creditClosed);
    }

    public void openMyInformation() {
        fragment.startActivity(new Intent(activity, SolarisSettingMyInfoActivity.class));
    }
}
