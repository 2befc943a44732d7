/*
 * Shows the details of one payment card and switches between a card list and a card detail
 * display. The constructor builds a shared session state, a view holder and several controllers.
 * onCreate passes those same objects into every controller and listener, so they all read and
 * change one state. Android calls onCreate before onCreateView and onResume, so all wiring is done
 * before views are bound or data is loaded. The isDetailMode flag in that shared state decides the
 * action bar, the options menu and back handling. onResume reloads the data and redraws every
 * field through updateDetailFragment.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.ui.widget.CardListDetailSwitcher;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cashcard.ResetPinActivity;

import unnamed.ActivityRegistry;
import unnamed.FeatureFlags;
import unnamed.AddSignatureLauncher;
import unnamed.SecurityClickListener;
import unnamed.AppFeatureLog;
import unnamed.SpayCardDetailSolarisController;
import unnamed.CardDetailUiController;
import unnamed.LoanViewModel;
import unnamed.CardDetailUiHolder;
import unnamed.ActionBarHelper;
import unnamed.ReceiptListAdapter;
import unnamed.CardDetailUtil;
import unnamed.ServiceLocator2;
import unnamed.CardSessionState;
import unnamed.AppOpenClickListener;
import unnamed.CardDetailController;
import unnamed.CardNumberIconClickListener;
import unnamed.HelpIconClickListener;
import unnamed.CardDetailFooterUiController;
import unnamed.CompositeDisposable3;
import unnamed.LocalBroadcastHelper;
import unnamed.AccountViewModel;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;
import unnamed.ImageRefreshClickListener;
import unnamed.DetailResultListener;
import unnamed.ThemedFragment;
import unnamed.CardDetailScrollListener;

public class CardDetailFragment extends ThemedFragment {
    public static final String TAG = "SpayCardDetailFragment";

    public SpayMainActivity mActivity;
    /**
     * Set to this instance in onCreate and passed to each collaborator so they can call back into
     * the fragment.
     */
    public CardDetailFragment mFragment;
    /**
     * Shared state read and written by every controller and listener: the detail-mode flag, the
     * scenario manager, lastStatus, isLoaded and the payment, transaction and receipt providers.
     */
    public CardSessionState mVariableHolder;
    public CardDetailUiHolder mUiHolder;
    public CardDetailFooterUiController mUiFooterController;
    public CardDetailUiController mUiController;
    public SpayCardDetailSolarisController mUiSolarisController;
    public CardDetailController mController;

    /**
     * Each listener below is created in onCreate with the same state and holder, and stays null
     * until then.
     */
    public CardListDetailSwitcher.ScrollViewListener mCardDetailScrollViewListener;
    public View.OnClickListener mSecurityClickListener;
    public View.OnClickListener mHelpIconClickListener;
    public View.OnClickListener mAppOpenClickListener;
    public View.OnClickListener mCardNumberIconClickListener;
    public View.OnClickListener mImageRefreshClickListener;
    public PaymentOperation.ResultListener mDetailResultListener;
    public BroadcastReceiver mBrReceiver;

    /**
     * Builds the holder, state and controllers at construction so these fields are never null. The
     * controllers are not usable until onCreate calls their init methods.
     */
    public CardDetailFragment() {
        mUiHolder =  new CardDetailUiHolder();
        mVariableHolder = new CardSessionState();
        mUiFooterController = new CardDetailFooterUiController();
        mUiController = new CardDetailUiController();
        mUiSolarisController = new SpayCardDetailSolarisController();
        mController = new CardDetailController();
    }

    /**
     * Runs only when the Solaris feature flag is on and the controller has card info. Pending
     * extras from the scenario manager turn on deep-link mode when they came from a deep link and
     * carry a non-empty fraud_id. A null bundle or listener leaves the mode unchanged. The Solaris
     * layout is inflated into rootView even when no listener is set.
     */
    private void initSolaris() {
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") && mController.getCardInfo() != null) {

            MainScenarioManager mainScenarioManager = mVariableHolder.cardMgrListener;
            if (mainScenarioManager != null) {
                Bundle pendingsBundle = mainScenarioManager.takePendingExtras();

                if (pendingsBundle != null && TextUtils.equals(pendingsBundle.getString("extra_parse_from"), "deeplink")) {

                    String fraudId = pendingsBundle.getString("fraud_id");

                    if (!TextUtils.isEmpty(fraudId)) {
                        mController.setDeepLinkMode(true);
                    }
                }
            }
            mUiSolarisController.inflateLayoutForSolarisCard(mUiHolder.rootView);
        }
    }

    /**
     * Without a scenario manager, only the action bar is styled. With an empty card list it
     * switches to the card list and returns, so the action bar and menu are left untouched.
     * Otherwise the screen value is 3 in detail mode and 2 in list mode, the same pair used in
     * onCreateOptionsMenu.
     */
    public void applyDisplayMode() {
        if (mVariableHolder.cardMgrListener == null) {
            customizeActionBar();
            return;
        }

        if (mVariableHolder.cardMgrListener.cardList.isEmpty()) {
            WpLogger.logInfo(TAG, "applyDisplayMode - No card :");
            mVariableHolder.cardMgrListener.showCardList();
            return;
        }

        if (mVariableHolder.isDetailMode) {
            SpayCommonUtils.logBigDataEvent(CardDetailUtil.getDisplayModeEvent(true));
            mUiController.hideCue();
            mVariableHolder.cardMgrListener.setCurrentScreen(3);
        } else {
            SpayCommonUtils.logBigDataEvent(CardDetailUtil.getDisplayModeEvent(false));
            mVariableHolder.cardMgrListener.setCurrentScreen(2);
        }

        // Invalidating the menu makes Android call onCreateOptionsMenu again, which rebuilds the
        // menu for the current mode.
        if(mActivity != null) {
            mActivity.invalidateOptionsMenu();
        }

        customizeActionBar();
    }

    /**
     * With no activity it only logs a warning, because every step below uses the activity window
     * and resources. Detail mode gives the action bar and status bar the list background color.
     * List mode gives both the theme background color.
     */
    public void customizeActionBar() {
        if( mActivity == null ) {
            WpLogger.logWarning(TAG,"customizeActionBar null");
            return;
        }
        ActionBarHelper actionBar = mActivity.getActionBarHelper();
        if (actionBar != null) {
            if (mVariableHolder.isDetailMode) {
                actionBar.setActionBarTitle(R.string.card_detail_title);
                actionBar.setBackgroundRes(R.color.winset_list_background_color);
                mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(R.color.winset_list_background_color, null));
            } else {
                actionBar.showActionBar();

                // The first enabled flag in this order picks the list title. For example, with
                // both FEATURE_REMOVE_DEBIT_CARDS and FEATURE_ENABLE_SOLARIS_CARD on, the title is
                // credit_cards.
                if (FeatureFlags.isEnabled("FEATURE_REMOVE_DEBIT_CARDS")) {
                    actionBar.setActionBarTitle(R.string.credit_cards);
                } else if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_PAYMENT_CARDS")) {
                    actionBar.setActionBarTitle(R.string.payment_cards);
                } else if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                    actionBar.setActionBarTitle(R.string.solaris_samsung_pay_card);
                } else {
                    actionBar.setActionBarTitle(R.string.credit_debit_cards);
                }

                actionBar.setBackgroundRes(R.color.winset_theme_background_color);
                mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(R.color.winset_theme_background_color, null));
            }

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WpLogger.logAsVerbose(TAG, "onActivityResult is called, requestCode = " + requestCode + ", resultCode = " + resultCode);
        // For this request, the soft keypad is hidden first. Only RESULT_OK goes on to delete the
        // card; any other result goes to the shared base-activity handler.
        if (requestCode == 30201) {

            CardDetailUtil.hideSoftKeyPad2(mActivity);
            if (resultCode == Activity.RESULT_OK) {
                WpLogger.logAsVerbose(TAG, "requestCode == SamsungAccountHelper.REQUEST_SA_CHECK_PASSWORD : true");


                // Progress is shown before the delete call and is hidden in the catch below if the
                // call cannot be made. The result listener receives the outcome of deleteCard.
                mVariableHolder.cardMgrListener.loadingView.showProgress(true, R.string.progress);
                try {
                    // The card is chosen by the controller's card index. If the list has changed
                    // and the index is out of range, the exception is caught and the progress view
                    // is hidden again.
                    PaymentOperation.getInstance().deleteCard(mVariableHolder.cardMgrListener.getCardList().get(mController.getCardIndex()),
                            mDetailResultListener);
                } catch (IndexOutOfBoundsException e) {
                    WpLogger.logInfo(TAG, "IndexOutOfBoundsException");
                    mVariableHolder.cardMgrListener.loadingView.showProgress(false, 0);
                }
            } else {
                SpayBaseActivity.activityResultNotOKForSACheckPassWord(mActivity, resultCode, data);
            }
        }
        else if (requestCode == 30203) {
            if (resultCode == Activity.RESULT_OK) {
                // The PIN reset screen opens only on RESULT_OK.
                startActivity(new Intent(mActivity, ResetPinActivity.class));
            } else {
                SpayBaseActivity.activityResultNotOKForSACheckPassWord(mActivity, resultCode, data);
            }
        }
        else if (requestCode == 31010) {
            // This request code acts like a back press whatever the result code is.
            mVariableHolder.cardMgrListener.handleBackPressed();
        }
        else {
            // Unknown request codes are passed to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns false after stepping back from detail to list itself. Returns true when not in
     * detail mode or when there is no switcher view yet. The flag is cleared before the animated
     * transition starts.
     */
    @Override
    public boolean onBackPressed() {
        WpLogger.logInfo(TAG, "onBackPressed - mIsDetailMode:" + mVariableHolder.isDetailMode);

        CardListDetailSwitcher switcher = mUiHolder.detailSwitcher;
        if( switcher != null && mVariableHolder.isDetailMode ) {
            mVariableHolder.isDetailMode = false;
            switcher.smoothTransitionToListMode();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WpLogger.logInfo(TAG, "onCreate is called");
        // The cast assumes the host is a SpayMainActivity; any other host throws
        // ClassCastException here.
        mActivity = (SpayMainActivity) getActivity();
        mActivity.init();
        mFragment = this;
        // The state is reset before the init calls below, so each collaborator starts from fresh
        // values.
        mVariableHolder.reset();
        mController.init(mVariableHolder, mUiHolder, mFragment, mActivity);
        mUiFooterController.init(mVariableHolder, mUiHolder, mFragment, mActivity, mController);
        mUiController.init(mVariableHolder, mUiHolder, mFragment, mActivity, mController);
        mUiSolarisController.init(mVariableHolder, mUiHolder, mFragment, mActivity, mController);
        mDetailResultListener = new DetailResultListener(mVariableHolder, mUiHolder, mFragment, mActivity);
        mAppOpenClickListener = new AppOpenClickListener(mVariableHolder, mUiHolder, mFragment, mActivity);
        mCardNumberIconClickListener = new CardNumberIconClickListener(mVariableHolder, mUiHolder, mFragment, mActivity);
        mHelpIconClickListener = new HelpIconClickListener(mVariableHolder, mUiHolder, mFragment, mActivity);
        mSecurityClickListener = new SecurityClickListener(mVariableHolder, mUiHolder, mFragment, mActivity);
        mImageRefreshClickListener = new ImageRefreshClickListener(mVariableHolder, mUiHolder, mFragment, mActivity, mUiController);
        mCardDetailScrollViewListener = new CardDetailScrollListener(mVariableHolder, mUiHolder, mFragment, mActivity);
        mBrReceiver = new SpayCardDetailFragmentReceiverImpl(mVariableHolder, mUiHolder, mFragment, mController);

        // The scenario manager is set after the listeners are built; they hold the same state
        // object, so they see it from here on.
        mVariableHolder.cardMgrListener = mActivity.scenarioManager;


        setHasOptionsMenu(true);
        // This container is cleared in onDetach. The two view models come from
        // ViewModelProvider(this), so they are scoped to this fragment.
        mVariableHolder.paymentProvider = new CompositeDisposable3();
        mVariableHolder.transactionProvider = new ViewModelProvider(this).get(LoanViewModel.class);
        mVariableHolder.receiptProvider = new ViewModelProvider(this).get(AccountViewModel.class);
    }

    /**
     * The menu content depends on the mode: detail mode uses updateOptionsMenu, list mode uses
     * onCreateOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        WpLogger.logAsVerbose(TAG, "onCreateOptionsMenu : " + mVariableHolder.isDetailMode);

        if(mVariableHolder.isDetailMode) {
            mUiController.updateOptionsMenu(menu, inflater);
        } else {
            mUiController.onCreateOptionsMenu(menu, inflater);
        }

        SpayBaseActivity activity = (SpayBaseActivity) getActivity();
        final ActionBarHelper actionBar = activity.getActionBarHelper();
        // When an action bar helper exists, it gets the menu with mode 3 for detail or 2 for list,
        // and the menu is then cleared. With no helper, the inflated items stay in the menu.
        if (actionBar != null) {
            actionBar.setOptionsMenu(menu, this, mVariableHolder.isDetailMode ? 3 : 2);
            actionBar.showUpButton();
            actionBar.setActionButtonVisible(true);

            menu.clear();
        }
    }

    /**
     * Fills the view holder in a fixed order. bindViews needs rootView, the switcher is
     * initialized before its scroll listener is set, and initSolaris runs last because it inflates
     * into rootView. A new receipt adapter is created on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logInfo(TAG, "onCreateVIew");
        mActivity.needsRefresh = false;

        mUiHolder.inflater = inflater;
        mUiHolder.rootView = inflater.inflate(R.layout.card_detail_view, container, false);

        mUiHolder.transactionHistoryView = (TextView) mUiHolder.rootView.findViewById(R.id.card_detail_tr_history_desc);
        mUiHolder.detailContent = mUiHolder.rootView.findViewById(R.id.detail_content);

        mUiFooterController.bindViews();

        mUiHolder.detailSwitcher = mUiHolder.rootView.findViewById(R.id.list_detail_switcher);
        mUiHolder.detailSwitcher.initialize();
        mUiHolder.detailSwitcher.setCardDetailScrollViewListener(mCardDetailScrollViewListener);
        mUiHolder.transactionListView = mUiHolder.rootView.findViewById(R.id.bill_listview);

        mUiHolder.transactionListAdapter = new ReceiptListAdapter();

        initSolaris();
        return mUiHolder.rootView;
    }

    /**
     * Removes the push-event listener registered under TAG.
     */
    @Override
    public void onDestroyView() {
        WpLogger.logAsVerbose(TAG, "onDestroy");
        PushEventToUIManager.getInstance().unregisterListener(TAG);
        super.onDestroyView();
    }

    /**
     * Clearing the scenario manager makes later applyDisplayMode and updateDetailFragment calls
     * take their null paths. The subscription container from onCreate is cleared here.
     */
    @Override
    public void onDetach() {
        mVariableHolder.cardMgrListener = null;
        mVariableHolder.paymentProvider.clear();
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as not handled.
        if (item == null) {
            WpLogger.logInfo(TAG, "onOptionsItemSelected : item is null");
            return false;
        }

        int itemId = item.getItemId();
        // Solaris menu items do not return early; control still reaches the checks below and the
        // base-class call.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            if (itemId == R.id.menu_change_linked_account) {
                SpayCommonUtils.logBigData("059", "DE051", -1L, null);
                mController.openLinkedAccount();
            } else if (itemId == R.id.menu_manage_installments) {
                SpayCommonUtils.logBigData("059", "DE047", -1L, null);
                mController.openManageInstallments(false);
            } else if (itemId == R.id.menu_my_information) {
                mController.openMyInformation();
            }
        }

        WpLogger.logInfo(TAG, "onOptionsItemSelected : " + item.getTitle()
                + " / dialog run : " + mVariableHolder.cardMgrListener.loadingView.isShowing()
                + " / current frag " + mVariableHolder.cardMgrListener.getCurrentScreen());
        // When the list screen is showing and no progress dialog is visible, only add-card is
        // handled. In every other case, such as detail screen or a visible dialog, the detail
        // items in the switch are handled.
        if (!(mVariableHolder.cardMgrListener.loadingView.isShowing())
                && mVariableHolder.cardMgrListener.getCurrentScreen() == MainScenarioManager.Screen.List) {
            if (item.getItemId() == R.id.addcard_menu) {
                SpayCommonUtils.logBigData("206", "2008", -1L, null);
                AppFeatureLog.insertLog(mActivity, "ACFC");
                mController.openAddCard();
            }
        } else {
            switch (item.getItemId()) {
                case R.id.cash_card_reset_pin:
                    mUiController.checkPinResetLimit();
                    break;
                case R.id.view_signature: {
                    Intent entersignatureIntent =
                            new Intent(getActivity(), ActivityRegistry.getInstance().viewSignatureActivity);
                    // Both signature items use the scenario manager's current index for the
                    // enrollment id, while the delete-card result path uses the controller's card
                    // index.
                    entersignatureIntent.putExtra( "Enroll_Id",
                            mVariableHolder.cardMgrListener.getCardList().get(mVariableHolder.cardMgrListener.getCurrentIndex()).enrollmentId );
                    startActivity(entersignatureIntent);
                    break;
                }
                case R.id.entersignature:
                    SpayCommonUtils.logBigData("207", "2036", -1L, null);
                    AddSignatureLauncher.launchAddSignatureActivity(getActivity(),
                            mVariableHolder.cardMgrListener.getCardList().get(mVariableHolder.cardMgrListener.getCurrentIndex()).enrollmentId);
                    break;
                case R.id.deletecard:
                    // The platform action bar view is looked up by the resource name action_bar in
                    // the android package at runtime and passed as the anchor.
                    mUiController.onDeleteCardClick(item, getActivity().findViewById(getResources().
                            getIdentifier( "action_bar", "id", "android")));
                    break;
                default:
                    WpLogger.logDebug(TAG, "not expected case");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The controller is paused before the activity is told, and the refresh button animation is
     * stopped after the base pause.
     */
    @Override
    public void onPause() {
        mController.pause();

        mActivity.onFragmentPaused();
        super.onPause();

        if (mUiHolder.refreshButton != null) {
            mUiHolder.refreshButton.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mActivity.getWindow().setNavigationBarColor(getResources().getColor(R.color.winset_list_background_color, null));

        WpLogger.logInfo(TAG, "onResume");
        // lastStatus is reset to -1 here, and updateDetailFragment then stores the scenario
        // manager's cardStatus in it.
        mVariableHolder.lastStatus = -1;

        mController.reload();

        // Display mode and fields are refreshed only while a scenario manager is attached.
        if(mVariableHolder.cardMgrListener != null) {
            applyDisplayMode();
            updateDetailFragment();

            // Progress is shown only when data is already loaded and the dialog is not visible
            // yet, so it is never shown twice.
            if (mVariableHolder.isLoaded && !(mVariableHolder.cardMgrListener.loadingView.isShowing())) {
                mVariableHolder.cardMgrListener.loadingView.showProgress(true, R.string.progress);
            }
        }

        mUiFooterController.checkAppLaunch();

        mController.refreshUpdates();

        // The amount is set only when a Solaris card is loaded. The inactive-card check needs only
        // the flag and an available Solaris interface.
        if(FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") && mController.getCardInfo() != null) {
            mUiSolarisController.setAmountForSolarisCard();
        }

        if(FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") && ServiceLocator2.getSolarisInterface() != null) {
            ServiceLocator2.getSolarisInterface().deleteCardIfCardInactive(mActivity, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshLayout is posted to rootView, so it runs on the main thread after this callback
        // returns, once the view has been returned and attached.
        mUiHolder.rootView.post(mUiController::refreshLayout);
    }

    /**
     * Only stores the flag; the action bar, menu and screen change on the next applyDisplayMode.
     */
    public void setDetailDisplayMode(boolean isDetailMode) {
        WpLogger.logInfo(TAG, "isDetailMode=" + isDetailMode);
        mVariableHolder.isDetailMode = isDetailMode;
    }

    public void updateDetailFragment() {
        // A missing scenario manager or an empty card list sends the system.exit local broadcast,
        // and no view is updated.
        if (mVariableHolder.cardMgrListener == null || mVariableHolder.cardMgrListener.cardList.isEmpty()) {
            WpLogger.logDebug(TAG, "error case, samsung pay watch plug-in should be terminated");
            LocalBroadcastHelper.getInstance(mActivity.getApplicationContext()).sendBroadcast(new Intent("system.exit"));
        } else {
            try {
                // Card support is worked out once and passed to every field that depends on it.
                boolean isSupportedCard = CardDetailUtil.isCardSupported(mController.getCardInfo());

                mUiController.updateTransactionHistory();

                // Card data is loaded from the database after the transaction history update and
                // before the footer view update.
                getCardDB();

                mUiFooterController.updateView();

                mUiController.updateProductTitle();
                mUiController.updatePlasticCardNumber(isSupportedCard);
                mUiController.updateVirtualCardNumber();

                mUiController.updateSecurityCode();

                mUiController.updateExpiryDate(isSupportedCard);
                mUiController.updateBalanceVisibility(isSupportedCard);
                mUiController.updateHolderName(isSupportedCard);

                mUiFooterController.updateTransactionTitle();
                mUiFooterController.invalidateDetailListView();

                if(FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD") && mController.getCardInfo() != null) {
                    mUiSolarisController.inflateLayoutForDummyCard(mUiHolder.rootView);
                }

            } catch (IndexOutOfBoundsException e) {
                WpLogger.logWarning(TAG, "updateDetailFragment - no card: "+e.toString());
                mController.reload();
            }
            // This runs whether or not the update threw, so lastStatus always holds the latest
            // cardStatus.
            mVariableHolder.lastStatus = mVariableHolder.cardMgrListener.cardStatus;
        }
    }

    /**
     * Delegates the database load to the controller.
     */
    public void getCardDB() {
        mController.loadCardDb();
    }

    /**
     * Passes the given card to the controller, which updates its receipt information.
     */
    public void updateReceiptInfoListFromDB(CardInfoVO cardInfo) {
        mController.updateReceiptInfo(cardInfo);
    }


}
