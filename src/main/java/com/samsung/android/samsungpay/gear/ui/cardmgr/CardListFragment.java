/*
 * Shows the user's payment cards in a curved, scrollable list and keeps a child CardDetailFragment
 * in step with the selected card. The card list and the current index live in the activity's
 * MainScenarioManager. Data flows from its card list into CardListAdapter2 and then into the
 * CurvedListView. A selection updates currentCardId, writes it back to the manager, and refreshes
 * the detail pane. Lifecycle order matters: onCreate fetches the activity and manager,
 * onCreateView builds the views and the detail fragment, and onActivityCreated creates the adapter
 * that updateCardList relies on. Local broadcasts, registered in onResume and unregistered in
 * onPause, trigger list refreshes and card-state toasts.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.FmmUtils;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;

import java.util.ArrayList;

import unnamed.ActivityUtil;
import unnamed.CardDetailUtil;
import unnamed.CardListAdapter2;
import unnamed.PropertyStore2;
import unnamed.RequestState;
import unnamed.SessionHolder;
import unnamed.SpayCommonUtils;
import unnamed.StringUtils2;
import unnamed.ThemedFragment;
import unnamed.LocalBroadcastHelper;
import unnamed.WpLogger;

public class CardListFragment extends ThemedFragment {
    public final String tag = CardListFragment.class.getSimpleName();
    /**
     * Position in the scenario manager's card list, not a card identifier; it is reset to 0 when
     * out of range.
     */
    public int currentCardId = 0;
    public CurvedListView cardListView = null;
    public View rootView;
    public CardListAdapter2 cardAdapter = null;
    public View cardIndicatorLayout = null;
    /**
     * Set only by updateEmptyView and read right after it in updateCardList to choose between
     * stopping the scenario and refreshing the preview.
     */
    public boolean noCardShown = false;
    public PropertyStore2 helper;
    public Bundle savedState;
    /**
     * Display mode stored by setDetailDisplayMode and passed to the detail fragment in
     * onCreateView only while pendingDisplayMode is true.
     */
    public boolean detailDisplayMode = false;
    public boolean pendingDisplayMode = false;
    public CardDetailFragment detailFragment;
    public SpayCardManager cardManager = null;
    public PaymentOperation.ResultListener resultListener = null;
    public SpayMainActivity activity;
    public MainScenarioManager scenarioManager;
    public TextView historyDesc;
    public Bundle pendingState;
    /**
     * Both callbacks do nothing; onCreateView installs this listener as the result listener.
     */
    public PaymentOperation.ResultListener defaultResultListener = new PaymentOperation.ResultListener() {
        @Override
        public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int actionId, RequestState state) {
        }

        @Override
        public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int actionId, RequestState state) {
        }
    };
    /**
     * Listens for card-manager and account broadcasts while the fragment sits between onResume and
     * onPause.
     */
    public BroadcastReceiver cardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast reaches SpayCardManager before the fragment reacts to it, whatever
            // its action.
            SpayCardManager.getInstance().handleBroadcast(intent);
            Bundle data = intent.getBundleExtra("data");
            // A REFRESHED broadcast only rebuilds the list, even if it carries a data bundle.
            if ("com.samsung.android.samsungpay.gear.action.SpayCardManager.REFRESHED".equals(intent.getAction())) {
                WpLogger.logInfo(CardListFragment.this.tag, "Broadcast Receiver : " + intent.getAction());
                CardListFragment.this.updateCardList();
            } else if ("com.samsung.android.samsungpay.gear.action.SA_SIGN_OUT_DIALOG".equals(intent.getAction()) || "com.samsung.android.samsungpay.gear.action.SA_DELETION_DIALOG".equals(intent.getAction()) || "com.samsung.android.samsungpay.gear.action.SA_DE_REGISTER_DIALOG".equals(intent.getAction()) || "com.samsung.android.samsungpay.gear.action.SA_CHANGE".equals(intent.getAction())) {
                WpLogger.logInfo(CardListFragment.this.tag, "Broadcast Receiver : " + intent.getAction());
                // For the four account actions, getView() can be null when the view is not
                // created, so the visibility change is guarded.
                View view = CardListFragment.this.getView();
                if (view != null) {
                    // The list is hidden but keeps its layout space.
                    view.setVisibility(View.INVISIBLE);
                }
            } else if (data != null) {
                // The CHANGED action matches neither branch above, so it lands here whenever it
                // carries a "data" bundle.
                int action = data.getInt("actionID");
                String cardId = data.getString("refID");
                // A missing or non-positive actionID reads as 0 or less and ends handling without
                // a refresh.
                if (action <= 0) {
                    return;
                }
                WpLogger.logInfo(CardListFragment.this.tag, "broadcast from DB. action:" + action);
                // 801 and 821 re-check the card image masking
                if (action == 801 || action == 821) {
                    WpLogger.logAsVerbose(CardListFragment.this.tag, "push image masking");
                    CardListFragment.this.scenarioManager.checkCardMasking();
                }
                // 803 is only logged; like every other positive action, it still reaches the list
                // refresh below.
                if (action == 803) {
                    WpLogger.logInfo(CardListFragment.this.tag, "Transaction update");
                }
                // The refresh runs before the 822 toast, so the toast looks up the card after the
                // list has been updated.
                CardListFragment.this.updateCardList();
                // 822 reports a changed card state
                if (action == 822) {
                    CardListFragment.this.showCardStateToast(cardId);
                }
            }
        }
    };

    public CardListFragment() {
    }

    /**
     * True when the index is non-negative and either there is no manager or list to check against
     * or it is below the list size; for example, a list of 3 accepts 0 to 2 and rejects 3.
     */
    public final boolean isCurrentCardInRange() {
        return this.currentCardId >= 0 && (this.scenarioManager == null || this.scenarioManager.getCardList() == null || this.currentCardId < this.scenarioManager.getCardList().size());
    }

    /**
     * Runs on a list click and picks an action from the current card's cardState; it does nothing
     * when the index is out of range.
     */
    public final void handleCardAction() {
        if (isCurrentCardInRange()) {
            CardInfoVO ci = this.scenarioManager.cardList.get(this.currentCardId);
            switch (ci.cardState) {
                // States 0 and 700 open the detail view.
                case 0:
                case 700:
                    this.detailFragment.mUiController.openDetail();
                    return;
                case 100:
                    // With IDV info present, the activity checks verification by enrollment id;
                    // otherwise the detail controller starts the verify flow itself.
                    if (CardDetailUtil.hasIdvInfo(ci)) {
                        ((SpayMainActivity) getActivity()).checkVerifyCard(ci.enrollmentId);
                        return;
                    } else {
                        this.detailFragment.mUiController.startVerifyCard();
                        return;
                    }
                case 400:
                    // State 400 requests fresh token data and shows the refresh toast only when
                    // ActivityUtil.isAvailable() is true; otherwise it returns silently.
                    if (ActivityUtil.isAvailable()) {
                        PaymentOperation.getInstance().getTokenData(ci.tokenId, null);
                        Toast.makeText(this.activity, R.string.cardlistview_cardstate_suspended_refresh_toast, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                // Any other card state ignores the click.
                default:
                    return;
            }
        }
    }

    public void setResultListener(PaymentOperation.ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Does nothing until onCreateView has created or found the detail fragment.
     */
    public void refreshDetail() {
        if (this.detailFragment != null) {
            this.detailFragment.mUiController.refresh();
        }
    }

    /**
     * Rebuilds the adapter from the manager's list, reselects the current card, then shows the
     * empty view or the preview. It needs the adapter from onActivityCreated and the views from
     * onCreateView.
     */
    public void updateCardList() {
        if (this.scenarioManager == null) {
            WpLogger.logInfo(this.tag, "updateCardList, mScenMgr is null why??");
            return;
        }
        WpLogger.logInfo(this.tag, "updateCardList, current card total = " + (this.scenarioManager.cardList == null ? "null" : Integer.valueOf(this.scenarioManager.cardList.size())) + " / mCurrentCardId : " + this.currentCardId);
        if (this.scenarioManager.getCardList() == null) {
            WpLogger.logInfo(this.tag, "updateCardList - card list is NULL why??");
            return;
        }
        dumpCardLists();
        // Clamps a stale index; for example, index 5 with 2 cards becomes 0.
        if (this.currentCardId < 0 || this.scenarioManager.getCardList() == null || this.currentCardId >= this.scenarioManager.getCardList().size()) {
            this.currentCardId = 0;
            WpLogger.logVerbose(this.tag, "updateCardList - currentCardId Out of Range");
        }
        this.cardAdapter.setCards(this.scenarioManager.getCardList());
        // Takes the adapter's item id at the current position, then scans from the last item down
        // for that id and selects the first match found. A result of -1 skips the scan.
        long currentSelectedCardId = this.cardAdapter.getItemId(this.currentCardId);
        if (currentSelectedCardId != -1) {
            int i = this.cardAdapter.getCount() - 1;
            while (true) {
                if (i >= 0) {
                    long itemId = this.cardAdapter.getItemId(i);
                    if (itemId != -1 && itemId == currentSelectedCardId) {
                        this.cardListView.setItemSelected(i);
                        break;
                    }
                    i--;
                } else {
                    break;
                }
            }
        }
        // Must run before the noCardShown check, because it sets that flag for the current list.
        updateEmptyView();
        if (this.noCardShown) {
            // With no cards, the scenario is stopped after 500 ms, but only if this fragment's
            // activity is still the current one at that moment.
            this.cardIndicatorLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MediatorHolder.isCurrentActivity(CardListFragment.this.activity)) {
                        CardListFragment.this.scenarioManager.onStop();
                    }
                }
            }, 500);
        } else {
            setPreviewData2();
        }
    }

    /**
     * Logs every card in the manager's list and in SpayCardManager's list, copying each into a new
     * ArrayList first so the loops walk a snapshot.
     */
    public void dumpCardLists() {
        if (this.scenarioManager.cardList != null) {
            ArrayList<CardInfoVO> cardList = new ArrayList<>(this.scenarioManager.cardList);
            for (int i = 0; i < cardList.size(); i++) {
                CardInfoVO ci = cardList.get(i);
                WpLogger.logInfo(this.tag, "mScenMgr.mCardList : " + ci.toString());
            }
        }
        ArrayList<CardInfoVO> cardList2 = new ArrayList<>(SpayCardManager.getInstance().getCardList());
        for (int i2 = 0; i2 < cardList2.size(); i2++) {
            CardInfoVO ci2 = cardList2.get(i2);
            WpLogger.logInfo(this.tag, "SpayCardManager cardlist : " + ci2.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Registers for six actions. REFRESHED and the four account actions have their own branches in
     * cardReceiver; CHANGED is handled through its data bundle.
     */
    public final void registerCardReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");
        filter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.REFRESHED");
        filter.addAction("com.samsung.android.samsungpay.gear.action.SA_SIGN_OUT_DIALOG");
        filter.addAction("com.samsung.android.samsungpay.gear.action.SA_DELETION_DIALOG");
        filter.addAction("com.samsung.android.samsungpay.gear.action.SA_DE_REGISTER_DIALOG");
        filter.addAction("com.samsung.android.samsungpay.gear.action.SA_CHANGE");
        // Uses the local broadcast helper, and unregisterCardReceiver must receive the same
        // receiver object, so both calls use the cardReceiver field.
        LocalBroadcastHelper.getInstance(context).registerReceiver(this.cardReceiver, filter);
    }

    public final void unregisterCardReceiver(Context context) {
        LocalBroadcastHelper.getInstance(context).unregisterReceiver(this.cardReceiver);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WpLogger.logInfo(this.tag, "onActivityResult is called, requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The host must be a SpayMainActivity, since the cast fails otherwise. init() runs before
     * scenarioManager is read from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (SpayMainActivity) getActivity();
        this.activity.init();
        this.scenarioManager = this.activity.scenarioManager;
        setHasOptionsMenu(true);
        WpLogger.logInfo(this.tag, "onCreate is called");
    }

    @Override
    public void onResume() {
        super.onResume();
        WpLogger.logInfo(this.tag, "onResume()");
        WpLogger.logInfo(DebugUtil.debugLogKey, this.tag + ", onResume()");
        if (this.scenarioManager != null) {
            // Restores the selection index the manager holds, for example after returning from
            // another screen.
            this.currentCardId = this.scenarioManager.getCurrentIndex();
        }
        // On a skip request, it only re-aligns the round list's selection with currentCardId when
        // cards exist and the two differ. It returns before the refresh and the receiver
        // registration below.
        if (this.activity.shouldSkipResume()) {
            WpLogger.logInfo(this.tag, "Skip resume due to request from super");
            if (this.cardAdapter.getCount() > 0 && this.currentCardId != this.cardListView.getItemSelectedPosition()) {
                WpLogger.logInfo(this.tag, "Update selected card in the round list to avoid mismatching issue between card list and card details");
                this.cardListView.setItemSelected(this.currentCardId);
                return;
            }
            return;
        }
        this.activity.getWindow().setNavigationBarColor(getResources().getColor(R.color.winset_list_background_color, null));
        // While the wipe-out lock is on, it returns before the list refresh and the broadcast
        // registration.
        if (FmmUtils.isWipeOutLocked()) {
            WpLogger.logInfo(this.tag, "This is FMM LOCK.Return");
            return;
        }
        // Compares the adapter count before and after the refresh; if it grew, for example from 2
        // to 3 cards, the index moves to the last card (2) and the list refreshes again to select
        // it.
        int size = this.cardAdapter.getCount();
        updateCardList();
        if (this.cardAdapter.getCount() - size > 0) {
            ArrayList<CardInfoVO> cardList = this.scenarioManager.getCardList();
            if (cardList != null) {
                this.currentCardId = cardList.size() - 1;
            } else {
                this.currentCardId = 0;
            }
            updateCardList();
        }
        registerCardReceiver(this.activity);
        // The session flag is cleared before starting verification so the request runs once, not
        // on every resume.
        if (TextUtils.equals(SessionHolder.getValue(), "ReqVerifyCardFromGear")) {
            SessionHolder.setValue("");
            this.detailFragment.mUiController.startVerifyCard();
        }
        WpLogger.logVerbose(this.tag, "list onResume currentCardId : " + this.currentCardId);
        WpLogger.logInfo(DebugUtil.debugLogKey, this.tag + ", onResume() end");
    }

    /**
     * The adapter is created here, after onCreateView assigned cardListView, and is filled from
     * the manager's list before it is attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        WpLogger.logInfo(this.tag, "onActivityCreated()");
        this.cardAdapter = new CardListAdapter2(getActivity());
        this.cardAdapter.setCards(this.scenarioManager.cardList);
        this.cardListView.setAdapter(this.cardAdapter);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Forwards back presses to the detail fragment and always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (this.detailFragment != null) {
            this.detailFragment.onBackPressed();
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        WpLogger.logInfo(this.tag, "onStop");
    }

    /**
     * Saves the current enrollment id in the manager, stops broadcast delivery, notifies the
     * activity, and drops the keep-screen-on flag before the superclass pause.
     */
    @Override
    public void onPause() {
        WpLogger.logVerbose(DebugUtil.debugLogKey, this.tag + " onPause ");
        WpLogger.logInfo(this.tag, "SpayCardListPagerFragment - onPause()");
        this.scenarioManager.saveCurrentEnrollId();
        unregisterCardReceiver(this.activity);
        this.activity.onCardListPaused();
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WpLogger.logInfo(this.tag, "onDestroy()");
    }

    /**
     * Returns no view when the activity or the scenario manager is missing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logInfo(this.tag, "onCreateView");
        if (this.activity == null) {
            return null;
        }
        this.helper = PropertyStore2.getInstance();
        if (this.scenarioManager == null) {
            WpLogger.logDebug(this.tag, "shouldn't reach here mActivity =" + this.activity);
            return null;
        }
        this.rootView = (FrameLayout) inflater.inflate(R.layout.card_list_view, container, false);
        // Any pending args are handed back to the manager through setPendingArgs, so the take
        // below returns them again and savedState ends up holding them.
        Bundle bundle = this.scenarioManager.takePendingArgs();
        if (bundle != null) {
            this.savedState = bundle;
            this.scenarioManager.setPendingArgs(bundle);
        }
        this.cardManager = SpayCardManager.getInstance();
        setResultListener(this.defaultResultListener);
        this.pendingState = this.scenarioManager.takePendingArgs();
        if (this.pendingState != null) {
            this.savedState = this.pendingState;
            this.scenarioManager.setPendingArgs(this.pendingState);
        } else {
            // Without pending args, savedState becomes an empty bundle instead of null.
            this.savedState = new Bundle();
        }
        this.cardListView = (CurvedListView) this.rootView.findViewById(R.id.round_list_view);
        this.cardIndicatorLayout = this.rootView.findViewById(R.id.layout_card_indicator);
        this.historyDesc = (TextView) this.rootView.findViewById(R.id.card_detail_tr_history_desc);
        // The no-card indicator starts hidden; updateEmptyView decides its visibility later.
        this.cardIndicatorLayout.setVisibility(View.GONE);
        // The preview reloads only when the position actually changes, but the index is written to
        // the manager on every selection.
        this.cardListView.setOnItemSelectListener(new CurvedListView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, View view) {
                if (CardListFragment.this.currentCardId != position) {
                    CardListFragment.this.currentCardId = position;
                    CardListFragment.this.setPreviewData2();
                }
                CardListFragment.this.scenarioManager.setCurrentIndex(CardListFragment.this.currentCardId);
            }
        });
        // A click plays the click sound, then acts on the current card's state through
        // handleCardAction.
        this.cardListView.setOnItemClickListener(new CurvedListView.OnItemClickListener() {
            @Override
            public void onItemClick(View list) {
                CardListFragment.this.cardListView.playSoundEffect(SoundEffectConstants.CLICK);
                CardListFragment.this.handleCardAction();
            }
        });
        FragmentManager fragmentManager = getChildFragmentManager();
        // Reuses a detail fragment already attached under the Detail tag, for example after
        // recreation, so a second copy is not added.
        this.detailFragment = (CardDetailFragment) fragmentManager.findFragmentByTag(MainScenarioManager.Screen.Detail.name());
        if (this.detailFragment == null) {
            WpLogger.logInfo(this.tag, "Create new detail fragment");
            this.detailFragment = new CardDetailFragment();
            fragmentManager.beginTransaction().replace(R.id.card_list_fragment_placeholder, this.detailFragment, MainScenarioManager.Screen.Detail.name()).commit();
        }
        // A mode set through setDetailDisplayMode before the view existed is applied once here and
        // then cleared.
        if (this.pendingDisplayMode) {
            this.detailFragment.setDetailDisplayMode(this.detailDisplayMode);
        }
        this.pendingDisplayMode = false;
        return this.rootView;
    }

    /**
     * Finds the card whose enrollmentId matches the broadcast's refID and shows a toast naming the
     * card and its new state.
     */
    public final void showCardStateToast(String cardId) {
        CardInfoVO card = null;
        int i = 0;
        boolean isAddoneCardstate = false;
        String cardstate = "";
        if (this.scenarioManager.cardList != null && this.scenarioManager.cardList.size() > 0) {
            while (true) {
                if (i >= this.scenarioManager.cardList.size()) {
                    break;
                }
                CardInfoVO ci = this.scenarioManager.cardList.get(i);
                if (StringUtils2.equalString(ci.enrollmentId, cardId)) {
                    card = ci;
                    break;
                }
                i++;
            }
            // An unknown id or an empty list ends here without a toast.
            if (card == null) {
                return;
            }
            switch (card.cardState) {
                case 0:
                    // For state 0, addOnState 1 selects the activated text, formatted with the
                    // card name alone; any other addOnState selects the unavailable text.
                    if (card.addOnState != 1) {
                        cardstate = getString(R.string.cardlistview_cardstate_unavailable);
                        break;
                    } else {
                        cardstate = getString(R.string.cardlistview_cardstate_activated);
                        isAddoneCardstate = true;
                        break;
                    }
                // State 400 uses the suspended text and 500 the expired text; other states leave
                // cardstate empty, so no toast is shown.
                case 400:
                    cardstate = getString(R.string.cardlistview_cardstate_suspended);
                    break;
                case 500:
                    cardstate = getString(R.string.cardlistview_cardstate_expired);
                    break;
            }
        }
        WpLogger.logInfo(this.tag, "makeToastMsgCardStatusChanged Card name = " + (card == null ? "null" : card.cardName) + " card state = " + cardstate);
        // The toast needs a found card, a non-null name and a non-empty state text.
        if (card != null && card.cardName != null && !cardstate.equals("")) {
            WpLogger.logInfo(this.tag, "makeToastMsgCardStatusChanged : displaying toast message");
            if (isAddoneCardstate) {
                // The activated text takes only the card name, while the other states go into the
                // shared changed-state template together with the name.
                Toast.makeText(this.activity.getBaseContext(), String.format(cardstate, new Object[]{card.cardName}), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity.getBaseContext(), getString(R.string.cardlistview_cardstate_changed_toast, new Object[]{card.cardName, cardstate}), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the list when the manager has cards; otherwise it hides the list, shows the no-card
     * indicator and sets noCardShown.
     */
    public final void updateEmptyView() {
        if (this.scenarioManager.cardList.size() > 0) {
            this.cardListView.setVisibility(View.VISIBLE);
            this.cardIndicatorLayout.setVisibility(View.GONE);
            this.noCardShown = false;
            return;
        }
        this.noCardShown = true;
        this.cardIndicatorLayout.setVisibility(View.VISIBLE);
        ImageButton noCardImage = (ImageButton) this.rootView.findViewById(R.id.card_indicator_no_card_image);
        this.cardListView.setVisibility(View.GONE);
        // The image and the whole indicator layout get the same handler, and both are set again on
        // each empty refresh. Each click is gated by isAvailableAfterDelay before the add-card
        // check on the activity.
        noCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpayCommonUtils.isAvailableAfterDelay()) {
                    SpayCommonUtils.logBigData("206", "2017", -1L, null);
                    FragmentActivity activity = CardListFragment.this.getActivity();
                    if (activity instanceof SpayMainActivity) {
                        ((SpayMainActivity) activity).checkGlobalAddCard();
                    }
                }
            }
        });
        this.cardIndicatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpayCommonUtils.isAvailableAfterDelay()) {
                    SpayCommonUtils.logBigData("206", "2017", -1L, null);
                    FragmentActivity activity = CardListFragment.this.getActivity();
                    if (activity instanceof SpayMainActivity) {
                        ((SpayMainActivity) activity).checkGlobalAddCard();
                    }
                }
            }
        });
    }

    /**
     * Writes the in-range index to the manager, then refreshes the detail pane, but only while
     * that fragment is resumed; otherwise it only logs.
     */
    public final void setPreviewData2() {
        WpLogger.logVerbose(this.tag, "setPreviewData() - currentCardId : " + this.currentCardId);
        if (this.scenarioManager == null || this.scenarioManager.cardList == null) {
            WpLogger.logVerbose(this.tag, "setPreviewData() - mScenMgr or  mCardList is null");
        } else if (!isCurrentCardInRange()) {
            WpLogger.logVerbose(this.tag, "setPreviewData() - currentCardId Out of Range");
        } else {
            this.scenarioManager.setCurrentIndex(this.currentCardId);
            if (this.detailFragment != null && this.detailFragment.isResumed()) {
                this.detailFragment.updateDetailFragment();
            }
        }
    }

    /**
     * Only records the mode; it takes effect at the next onCreateView, and pendingDisplayMode
     * stays true until then.
     */
    public void setDetailDisplayMode(boolean isDetail) {
        this.pendingDisplayMode = true;
        this.detailDisplayMode = isDetail;
    }
}
