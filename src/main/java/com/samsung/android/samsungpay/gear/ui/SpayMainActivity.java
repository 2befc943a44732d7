/*
 * Main card-wallet screen. onCreate checks the static permission flag, forces the default server
 * to "PRD" and builds a MainScenarioManager through ActivityRegistry. It then passes the launch
 * intent through processStartLogic, handleDeepLink and restoreState, and finally wires up the flow
 * controller and the deeplink receiver. Later intents arrive in onNewIntent, which dispatches on
 * the action and then reuses processStartLogic and handleDeepLink. Most flow decisions are left to
 * a MainFlowController, such as request types, showing cards, activity results, sign-out reset and
 * intro. The scenario manager owns the screens and the card list. Flags like reqActivity,
 * cardChanged and fromDeeplink are written while intents are handled and read in onResume; onPause
 * clears cardChanged and fromDeeplink.
 */
package com.samsung.android.samsungpay.gear.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager;
import com.samsung.android.samsungpay.gear.common.update.QAStoreConfig;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerInf;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.common.TranslucencyDialog;
import com.samsung.android.samsungpay.gear.ui.home.hometile.MainScenarioManagerHomeTile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.ActivityRegistry;
import unnamed.FeatureFlags;
import unnamed.CommonPreferences;
import unnamed.AppFeatureLog;
import unnamed.GearState;
import unnamed.NotiPushKeys;
import unnamed.ListenerRegistrar;
import unnamed.ImageLoaderProvider;
import unnamed.ActivityUtil;
import unnamed.ReceiptConstants;
import unnamed.ActionBarHelper;
import unnamed.GearManagerChecker;
import unnamed.NotificationHelper;
import unnamed.ValueHolder;
import unnamed.PropertyStore2;
import unnamed.GearPreferences;
import unnamed.NoticeDialogManager;
import unnamed.StringUtils2;
import unnamed.ProgressDialog3;
import unnamed.HostManagerRequester;
import unnamed.LocalBroadcastHelper;
import unnamed.MockModeChecker;
import unnamed.SpayCommonUtils;
import unnamed.CheckableItem;
import unnamed.RequestState;
import unnamed.LockPolicyManager;
import unnamed.Logger2;
import unnamed.IntentKeys;
import unnamed.ReceiverGuard;
import unnamed.SpayLog;
import unnamed.MainFlowController;
import unnamed.SolarisLauncher;
import unnamed.GearDeviceChangeChecker2;
import unnamed.DeeplinkChecker;
import unnamed.SessionKeeper;

public class SpayMainActivity extends SpayBaseActivity implements CheckableItem {
    /**
     * Tag passed to Logger2 by every log call in this class.
     */
    public static final String TAG = SpayMainActivity.class.getSimpleName();

    /**
     * Filled by init; onAddCardSuccess and logWeeklyUsage use it, so init has to run before those.
     */
    public PropertyStore2 propertyStore;
    /**
     * What value posted by onOptionsItemSelected and matched by handleBackMessage; the zero delay
     * runs the back handling on a later message-loop turn instead of inside the menu callback.
     */
    public final int backMessage = 100;
    /**
     * Bundle key under which onSaveInstanceState stores the current screen value and
     * restoreFromBundle reads it back.
     */
    public final String currentFragKey = "CURRENT_FRAG";
    /**
     * Handed to ActivityUtil.setupWindowCallback in onCreate.
     */
    public final Handler handler = new Handler();
    /**
     * Singleton set in init; it supplies the class relaunched by startPreviousStage and holds the
     * scenario provider that onDestroy clears.
     */
    public ActivityRegistry activityRegistry;
    /**
     * Screen request passed to scenarioManager.startScreen; -1 until an intent with extras sets
     * it, and Bundle.getInt yields 0 when the "ReqActivity" key is absent; showCardFromPush also
     * forces 0 when the pushed card is not found.
     */
    public int reqActivity = -1;
    /**
     * Null until init and again after onDestroy releases it; most callers check for null, because
     * onCreate can return before init when permission is missing.
     */
    public MainScenarioManager scenarioManager = null;
    /**
     * Taken from the scenario manager's loadingView in init; hidden and dismissed in onDestroy.
     */
    public ProgressDialog3 progressDialog = null;

    /**
     * Set when the up button posts a back message, and reset on both paths of onBackPressed.
     */
    public boolean backPressed = false;
    public InputManager inputManager;

    /**
     * Becomes true once the posted connectivity check in onResume reports a problem, so that alert
     * is tried at most once per created instance; onCreate resets it.
     */
    public boolean noConnectionAlertShown = false;

    // From the saving of the screen's state until it is in front again no popup is shown over it
    public boolean isPopupBlocked = false;

    /**
     * Tracks a payment push; showCardFromPush is the only place that moves it, to PAYPUSH_ARRIVED,
     * once the pushed card is selected.
     */
    public enum PaymentPushStatus {
        PAYPUSH_NONE, PAYPUSH_ARRIVED, PAYPUSH_VIEWED
    }

    public PaymentPushStatus paymentPushStatus = PaymentPushStatus.PAYPUSH_NONE;

    /**
     * When true, the up button is handed to the superclass instead of posting a back message.
     */
    public boolean finishDisabled = false;

    /**
     * Replaced by a new holder for each verify-card or detail-view request, carrying the card id
     * taken from "ReqExtraEnrollmentId"; exposed through getCardIdHolder.
     */
    public ValueHolder cardIdHolder = null;

    /**
     * Set by a card-info push or a clicked payment notification; while true, onResume keeps the
     * power-save-setting flag, and it is cleared at the very end of onPause.
     */
    public boolean cardChanged = false;

    /**
     * Set by an ACTION_MAIN new intent and by onAddCardSuccess.
     */
    public boolean mainLaunched = false;

    /**
     * Recomputed for every intent in handleDeepLink, cleared in onPause, and passed to the notice
     * dialog and to the power-save check in onResume.
     */
    public boolean fromDeeplink = false;

    /**
     * Created with the activity; onDestroy releases it and sets it to null, so it is only usable
     * while the activity is alive.
     */
    public NoticeDialogManager noticeDialogManager = new NoticeDialogManager();

    /**
     * Holds the activity only weakly, so a queued message does not keep a destroyed activity in
     * memory; if the activity is gone the message is dropped.
     */
    public static class MainHandler extends Handler {

        public final WeakReference<SpayMainActivity> activityRef;

        public MainHandler(SpayMainActivity activity) {
            activityRef = new WeakReference<SpayMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SpayMainActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleBackMessage(msg);
            }
        }
    }

    /**
     * Registered with PushEventToUIManager in onCreate and removed in onDestroy; a version sync
     * event runs checkAppVersion, and the same listener is passed to the intro check.
     */
    public PushEventToUIManagerInf.VersionSyncNoti versionSyncNoti = () -> checkAppVersion();

    /**
     * The lock manager exists only while FEATURE_ENABLE_SOLARIS_CARD is enabled; otherwise
     * mSolarisLockManager keeps whatever the base class holds, and onActivityResult forwards
     * results only when it is non-null.
     */
    public final void initSolarisLock(){
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")){
            mSolarisLockManager = new LockPolicyManager(this, this);
        }
    }

    public MainFlowController mainFlowController = new MainFlowController();
    /**
     * Registered on the local broadcast helper for "action.inner.deeplink"; the real deeplink
     * intent travels inside the "data.intent" extra and is unwrapped here before being routed like
     * any other intent.
     */
    public BroadcastReceiver deeplinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger2.logDebug(TAG, "mDeeplinkBroadcastReceiveLive deeplinkIntent == null");
                return;
            }

            // A missing nested extra yields null, which is still passed on to handleDeepLink.
            Intent deeplinkIntent = (Intent) intent.getParcelableExtra("data.intent");
            handleDeepLink(deeplinkIntent);
        }
    };

    /**
     * Created at field initialization so the up button can post to it as soon as the menu exists.
     */
    public final MainHandler mainHandler = new MainHandler(this);

    /**
     * Linear scan returning the first position whose enrollmentId matches; count is incremented
     * before the compare so the first card is 0. Example: ids [a, b, c] and "b" give 1; an empty
     * list or no match gives -1.
     */
    public int findCardIndex(ArrayList<CardInfoVO> cardList, String id) {
        int count = -1;

        for (CardInfoVO card : cardList) {
            count++;
            if (StringUtils2.equalString(card.enrollmentId, id)) {
                return count;
            }
        }
        return -1;
    }

    /**
     * Runs only for a "provisioning.done" intent and does nothing without a scenario manager. With
     * the card feature flag on, it launches SolarisLauncher instead of the provisioning-done
     * screen; otherwise it first copies the SDK activation flag into the manager's extras so
     * showProvDone sees it.
     */
    public final void handleSolarisIntent(Intent intent) {
        if (scenarioManager != null) {
            if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                Logger2.logInfo(TAG, "solaris case");
                SolarisLauncher.launch(SpayMainActivity.this);
            } else {
                if (intent.getBooleanExtra("activate_sp_from_sdk", false)) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("activate_sp_from_sdk", true);
                    scenarioManager.setExtras(extras);
                }
                scenarioManager.showProvDone();
            }
        }
    }

    /**
     * Anything other than backMessage is ignored.
     */
    public final void handleBackMessage(Message msg) {
        if (msg.what == backMessage) {
            onBackPressed();
        }
    }

    /**
     * A recreated activity restores its saved screen; a fresh start opens the screen in
     * reqActivity, which processStartLogic has set by this point in onCreate.
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (scenarioManager != null) {
            if (savedInstanceState != null) {
                restoreFromBundle(savedInstanceState);
            } else {
                scenarioManager.startScreen(reqActivity);
            }
        }
    }

    /**
     * Null intents count as not done, so handleSolarisIntent never runs for a gear-changed or
     * restored start.
     */
    public final boolean isProvisioningDone(Intent intent) {
        if (intent == null)
            return false;
        return "provisioning.done".equals(intent.getAction());
    }

    /**
     * Branches on the result code. 5 resets the screen unless it is on ProvDone. RESULT_OK means a
     * card was added. 1001 selects the card id sent back and may open its detail page. 4 arms the
     * delete popup shown by the next onResume. Any other code, such as RESULT_CANCELED, matters
     * only on ProvDone, where it counts as success if cards exist and otherwise resets.
     */
    public void handleCardResult(int resultCode, Intent returnIntent) {

        if (scenarioManager == null) {
            Logger2.logDebug(TAG, "onActivityResult mScenMgr is null why?");
            return;
        }
        if (resultCode == 5) {
            if (scenarioManager.getCurrentScreen() != MainScenarioManager.Screen.ProvDone) {
                scenarioManager.resetScreen();
            }
        } else if (resultCode == RESULT_OK) {
            onAddCardSuccess();
        } else if (resultCode == 1001) {
            if (returnIntent == null) {
                return;
            }
            // When no card in the list has this enrollment id, selectedCardPos stays -1 and the
            // current card index is left unchanged.
            String selectedCardId = returnIntent.getStringExtra("key_card_enroll_id");
            boolean isDetail = returnIntent.getBooleanExtra("key_move_detail", false);
            int selectedCardPos = -1;
            int idx = 0;
            int len = scenarioManager.getCardList().size();

            for (idx = 0; idx < len; idx++) {
                if (StringUtils2.equalString(scenarioManager.getCardList().get(idx).enrollmentId, selectedCardId)) {
                    selectedCardPos = idx;
                    break;
                }
            }
            if (selectedCardPos >= 0) {
                scenarioManager.setCurrentCardIndex(selectedCardPos);
                scenarioManager.refreshCurrentCard();
            }
            if (isDetail == true) {
                // A separate thread waits 10 ms after the card refresh, then moves to page 1 only
                // if the screen is still List; an interruption just shortens the wait.
                Thread loadingThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }
                        if (scenarioManager.getCurrentScreen() == MainScenarioManager.Screen.List) {
                            scenarioManager.moveToPage(1);
                        }
                    }
                });

                loadingThread.start();
            }
        } else if (resultCode == 4) {
            // The flag is read in onResume, which then starts screen 2.
            mDeletePopupFlag = true;
        } else { // if cancelled for this case add card
            if (scenarioManager.getCurrentScreen() == MainScenarioManager.Screen.ProvDone) {
                if (scenarioManager.getCardCount() > 0) {
                    onAddCardSuccess();
                } else {
                    scenarioManager.resetScreen();

                }
            }
        }
    }

    /**
     * Starts a new instance of the registry's main activity class with the "previousStage" string
     * carried over; handleNewIntentExtras uses this instead of starting a screen.
     */
    public final void startPreviousStage(Intent returnIntent) {
        Intent intentActivity = new Intent(SpayMainActivity.this, activityRegistry.mainActivityClass);
        intentActivity.putExtra("previousStage", returnIntent.getStringExtra("previousStage"));
        startActivity(intentActivity);
    }

    /**
     * Handles a card-info-changed push that arrives while the activity exists; the whole handling
     * stops at a null intent or missing extras.
     */
    public final void onCardInfoChanged(Intent intent) {
        if (intent == null) {
            Logger2.logDebug(TAG, "onHandleNewIntentCardInfoChanged intent == null");
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            Logger2.logDebug(TAG, "onHandleNewIntentCardInfoChanged extras == null");
            return;
        }
        // Only reasons 0 and 800 record a statistics event, each with its own code; Bundle.getInt
        // returns 0 for a missing key, so an absent reason is logged like reason 0.
        switch (extras.getInt(NotiPushKeys.reasonKey)) {
            case 0:
                SpayCommonUtils.logBigData("004", "1539", -1L, null);
                break;
            case 800:
                SpayCommonUtils.logBigData("004", "0028", -1L, null);
                break;
        }

        // Set before showing the card so that the following onResume does not reset the
        // power-save-setting flag.
        cardChanged = true;
        Logger2.logAsVerbose(TAG, "onNewIntent ACTION_MGR_CARDINFO_CHANGED");
        showCardById(extras.getString(NotiPushKeys.enrollmentIdKey));
    }

    /**
     * Only logs the feature and cancels the update notification; onNewIntent then also passes the
     * same intent to processStartLogic, whose branch for this action shows the update dialog.
     */
    public final void handleAppUpdate() {
        AppFeatureLog.insertLog(getApplicationContext(), "UPDT", "push notification");
        NotificationHelper notiHelper = new NotificationHelper(getApplicationContext());
        notiHelper.cancelAppUpdateNotification2();
    }

    /**
     * Request type 5 with the enrollment id stored for the flow controller; no page move happens
     * here.
     */
    public final void handleDetailView(Intent intent) {
        mainFlowController.setRequestType(5);
        cardIdHolder = new ValueHolder();
        cardIdHolder.value = intent.getStringExtra("ReqExtraEnrollmentId");
    }

    /**
     * The caller guarantees extras are present. "ReqActivity" is read and then removed so it is
     * consumed once. Only the first true request flag in the chain is applied.
     */
    public final void handleNewIntentExtras(Intent intent) {
        reqActivity = intent.getExtras().getInt("ReqActivity");
        intent.removeExtra("ReqActivity");

        if (intent.getBooleanExtra("ReqAddCardFromGear", false)) {
            requestAddCard();
        } else if (intent.getBooleanExtra("ReqAddAccessCardFromGear", false)) {
            requestAddAccessCard();
        } else if (intent.getBooleanExtra("ReqAddTransitCardFromGear", false)) {
            requestAddTransitCard();
        } else if (intent.getBooleanExtra("ReqVerifyCardFromGear", false)) {
            handleVerifyCard(intent);
        } else if (intent.getBooleanExtra("ReqDetailViewFromGear", false)) {
            handleDetailView(intent);
        } else if (intent.getBooleanExtra("reqSetTransitDefault", false)) {
            requestTransitDefault();
        }

        // The full extras bundle is handed on as the receipt bundle for push handling.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            handleReceiptBundle(intent, extras);
        }

        // A "previousStage" request relaunches the main activity instead of starting a screen.
        if (intent.getStringExtra("previousStage") != null) {
            startPreviousStage(intent);
        } else if (scenarioManager != null) {
            scenarioManager.startScreen(reqActivity);
        }
    }

    /**
     * Stops on a null intent, null intent extras or a null receipt bundle. It then copies the
     * notification-action flag from the intent into the receipt bundle and shows the pushed card
     * with that bundle attached.
     */
    public final void handleReceiptBundle(Intent intent, Bundle receipt_bd) {
        if (intent == null) {
            Logger2.logDebug(TAG, "onHandleNewIntentHandleRecept intent == null");
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            Logger2.logDebug(TAG, "onHandleNewIntentHandleRecept extras == null");
            return;
        }


        if (receipt_bd == null) {
            Logger2.logDebug(TAG, "onHandleNewIntentHandleRecept receipt_bd == null");
            return;
        }

        receipt_bd.putParcelable(ReceiptConstants.itemBundleKey,
                receipt_bd.getParcelable(ReceiptConstants.itemBundleKey));

        receipt_bd.putBoolean(ReceiptConstants.actionNotiKey,
                extras.getBoolean(ReceiptConstants.actionNotiKey));

        showCardFromPush(extras.getString(ReceiptConstants.cardIdKey), receipt_bd);
    }

    /**
     * The main screen shows no action bar; this does nothing when the helper is unavailable.
     */
    @Override
    public void customizeActionBar() {
        Logger2.logInfo(TAG, "customizeActionBar");
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.hideActionBar();
        }
    }

    /**
     * The incoming id can be a card's referenceId; it is swapped for the enrollmentId of the first
     * card with that referenceId. Example: a card with reference "r1" and enrollment "e1" turns
     * "r1" into "e1"; with no match the value stays as given.
     */
    public final void handleVerifyCard(Intent intent) {
        mainFlowController.setRequestType(4);
        cardIdHolder = new ValueHolder();
        cardIdHolder.value = intent.getStringExtra("ReqExtraEnrollmentId");

        if (scenarioManager != null) {
            ArrayList<CardInfoVO> cardList = scenarioManager.getCardList();
            for (CardInfoVO info : cardList) {
                if (info.referenceId.equals(cardIdHolder.value)) {
                    cardIdHolder.value = info.enrollmentId;
                    break;
                }
            }
        }
    }

    /**
     * An empty or missing card id does nothing. The parse source and fraud id are added to the
     * arguments only when non-empty, so the detail view gets an empty bundle rather than empty
     * strings.
     */
    public final void handleShowDetail(Intent intent) {
        if (intent == null) {
            Logger2.logDebug(TAG, "onHandleNewIntentShowDetail intent == null");
            return;
        }

        String cardEnrollId = intent.getStringExtra(ReceiptConstants.cardIdKey);
        if (!TextUtils.isEmpty(cardEnrollId)) {
            Logger2.logInfo(TAG, "onNewIntent showCardDetail");
            String parseFrom = intent.getStringExtra("extra_parse_from");
            String fraudId = intent.getStringExtra("fraud_id");

            Bundle args = new Bundle();
            if (!TextUtils.isEmpty(parseFrom)) {
                args.putString("extra_parse_from", parseFrom);
            }

            if (!TextUtils.isEmpty(fraudId)) {
                args.putString("fraud_id", fraudId);
            }

            showCardDetailWithArgs(cardEnrollId, args);
        }
    }

    /**
     * Card ids are read from SpayCardManager's list at positions bounded by the scenario manager's
     * card count. Example: with 3 cards and the id at position 1, that card becomes current, the
     * status becomes ARRIVED, the receipt bundle is attached and the method returns. With no
     * match, reaching the last position shows the deleted-card dialog and sets reqActivity to 0. A
     * null id or manager does nothing.
     */
    public final void showCardFromPush(String cardEnrollId, Bundle receiptBundle) {
        ArrayList<CardInfoVO> cardsList = SpayCardManager.getInstance().getCardList();

        if (null != cardEnrollId && null != scenarioManager) {

            // With zero cards the loop below never runs, so the deleted-card case is handled here
            // instead.
            if (scenarioManager.getCardCount() == 0) {
                setTranslucencyDialogForFunction(TranslucencyDialog.DELETED_CARD_VALUE);
                reqActivity = 0;
            }
                /* check whether the enrollId is in the list or not */
            for (int cardIdx = 0; cardIdx < scenarioManager.getCardCount(); cardIdx++) {
                if (cardEnrollId.equals(cardsList.get(cardIdx).enrollmentId)) {
                    scenarioManager.setCurrentCardIndex(cardIdx);
                    scenarioManager.refreshCurrentCard();

                    paymentPushStatus = PaymentPushStatus.PAYPUSH_ARRIVED;
                    Logger2.logAsVerbose(TAG, "mPaymentPushStatus : " + paymentPushStatus);
                    scenarioManager.setExtras(receiptBundle);
                    return;
                } else if (cardIdx == scenarioManager.getCardCount() - 1) {
                    setTranslucencyDialogForFunction(TranslucencyDialog.DELETED_CARD_VALUE);
                    reqActivity = 0;
                }
            }
        }
    }


    /**
     * Entry point for the launch intent and for each new intent. A null intent skips straight to
     * the listener registration and token refresh, which run on every call. The action branches
     * run first. Then the request flags map to request types: add card 1, access card 2, transit
     * card 3, verify 4, detail 5, transit default 6.
     */
    public void processStartLogic(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if ("com.samsung.android.samsungpay.gear.SpayMainActivity.CardInfoChanged".equals(action)) {
                switch (intent.getExtras().getInt(NotiPushKeys.reasonKey)) {
                    case 0:
                        SpayCommonUtils.logBigData("004", "1539", -1L, null);
                        break;
                    case 800:
                        SpayCommonUtils.logBigData("004", "0028", -1L, null);
                        break;
                }

                Logger2.logAsVerbose(TAG, "processStartLogic ACTION_MGR_CARDINFO_CHANGED");
                cardChanged = true;
                String enrollmentId = intent.getExtras().getString(NotiPushKeys.enrollmentIdKey);
                // cardChanged is set before the card is shown, so the next onResume keeps the
                // power-save-setting flag.
                showCardById(enrollmentId);

            } else if ("com.samsung.android.samsungpay.gear.ui.cardmgr.SpayCardDetailFragment".equals(action)) {
                String cardEnrollId = intent.getStringExtra(ReceiptConstants.cardIdKey);
                if (!TextUtils.isEmpty(cardEnrollId)) {

                    Logger2.logInfo(TAG, "showCardDetail");

                    String parseFrom = intent.getStringExtra("extra_parse_from");
                    String fraudId = intent.getStringExtra("fraud_id");

                    Bundle args = new Bundle();
                    if (!TextUtils.isEmpty(parseFrom)) {
                        args.putString("extra_parse_from", parseFrom);
                    }

                    if (!TextUtils.isEmpty(fraudId)) {
                        args.putString("fraud_id", fraudId);
                    }

                    showCardDetailWithArgs(cardEnrollId, args);
                }
            } else if ("com.samsung.android.samsungpay.gear.SpayMainActivity.APP_UPDATE".equals(action)) {
                SpayCommonUtils.logBigData("004", "0027", -1L, null);
                AppFeatureLog.insertLog(getApplicationContext(), "UPDT", "push notification");
                SpayUpdateManager.showUpdateDialogIfNecessary(this, true);
                NotificationHelper notiHelper = new NotificationHelper(getApplicationContext());
                notiHelper.cancelAppUpdateNotification2();
            }

            if (intent.getExtras() != null) {

                // The key is read and then removed so the request is consumed once.
                reqActivity = intent.getExtras().getInt("ReqActivity");

                intent.removeExtra("ReqActivity");

                if (intent.getBooleanExtra("ReqAddCardFromGear", false)) {
                    mainFlowController.setRequestType(1);
                } else if (intent.getBooleanExtra("ReqAddAccessCardFromGear", false)) {
                    mainFlowController.setRequestType(2);
                } else if (intent.getBooleanExtra("ReqAddTransitCardFromGear", false)) {
                    mainFlowController.setRequestType(3);
                } else if (intent.getBooleanExtra("ReqVerifyCardFromGear", false)) {
                    mainFlowController.setRequestType(4);

                    cardIdHolder = new ValueHolder();
                    cardIdHolder.value = intent.getStringExtra("ReqExtraEnrollmentId");

                    if (scenarioManager != null) {
                        ArrayList<CardInfoVO> cardList = scenarioManager.getCardList();
                        for (CardInfoVO info : cardList) {
                            if (info.referenceId.equals(cardIdHolder.value)) {
                                cardIdHolder.value = info.enrollmentId;
                                break;
                            }
                        }
                    }

                } else if (intent.getBooleanExtra("ReqDetailViewFromGear", false)) {
                    // A detail request moves to the list page, selects the card by id and then
                    // opens page 1.
                    Logger2.logInfo("UJ", "MainActivity - data");
                    mainFlowController.setRequestType(5);
                    cardIdHolder = new ValueHolder();
                    cardIdHolder.value = intent.getStringExtra("ReqExtraEnrollmentId");

                    if (scenarioManager != null) {
                        scenarioManager.moveToPage(0);
                        scenarioManager.selectCard(cardIdHolder.value);
                        scenarioManager.moveToPage(1);
                    }
                } else if (intent.getBooleanExtra("reqSetTransitDefault", false)) {
                    mainFlowController.setRequestType(6);
                }

                intent.removeExtra("ReqActivity");
                // Extras are read again after the removal. A clicked payment notification records
                // a statistic, marks the card as changed and logs "PMNT"; a null card id makes
                // showCardFromPush do nothing.
                Bundle extras = intent.getExtras();

                if (extras != null) {
                    extras.putParcelable(ReceiptConstants.itemBundleKey,
                            extras.getParcelable(ReceiptConstants.itemBundleKey));

                    boolean isNotiClicked = intent.getExtras().getBoolean(ReceiptConstants.actionNotiKey);

                    extras.putBoolean(ReceiptConstants.actionNotiKey, isNotiClicked);

                    if (isNotiClicked) {
                        SpayCommonUtils.logBigData("004", "0029", -1L, null);
                        cardChanged = true;
                        AppFeatureLog.insertLog(this, "PMNT");
                    }
                    showCardFromPush(intent.getExtras().getString(ReceiptConstants.cardIdKey), extras);
                }
            }
        }

        // Runs on every call, even when the intent was null.
        ListenerRegistrar.registerListener();
        QAStoreConfig.refreshSATokenIfQAStoreIsEnabled(getApplicationContext());
    }

    /**
     * Local broadcast registration that is paired with unregisterDeeplinkReceiver in onDestroy.
     */
    public final void registerDeeplinkReceiver() {
        IntentFilter deeplinkFilter = new IntentFilter("action.inner.deeplink");
        LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(deeplinkReceiver, deeplinkFilter);
    }

    /**
     * Refreshes cards only when a network is connected and the member-pay property is set.
     */
    public void refreshMemberPayCards() {
        if (CommonNetworkUtil.isNetworkConnected(getBaseContext())) {
            if (PropertyStore2.getInstance().isMemberPay()) {
                SpayCardManager.getInstance().refreshCards();
            }
        }
    }

    /**
     * If any of the three fields is missing, all three are rebuilt. The scenario provider is set
     * on the registry before the scenario manager is requested from it. The plugin type update
     * runs on every call, with refreshPluginType as its callback.
     */
    public void init() {
        if (propertyStore == null || activityRegistry == null || progressDialog == null) {
            propertyStore = PropertyStore2.getInstance();
            activityRegistry = ActivityRegistry.getInstance();
            activityRegistry.setScenarioProvider(new MainScenarioManagerHomeTile(SpayMainActivity.this));

            scenarioManager = (MainScenarioManager) activityRegistry.createScenarioManager(SpayMainActivity.this);
            progressDialog = scenarioManager.loadingView;
        }

        GearManagerChecker.updatePluginType(getApplicationContext(), () -> refreshPluginType());
    }

    /**
     * Static so it can be used as the plugin-type callback without holding the activity.
     */
    public static void refreshPluginType() {
        WearableProviderManager.getInstance().ensureDelegate(false);
    }

    /**
     * The card id extra is read and then removed so it is applied to the selection only once; an
     * id not in the list, or a missing manager, leaves the selection unchanged.
     */
    public void handleCardInfoExtra() {
        String cardIntentId = getIntent().getStringExtra(NotiPushKeys.enrollmentIdKey);
        getIntent().removeExtra(NotiPushKeys.enrollmentIdKey);

        if (null != cardIntentId) {
            ArrayList<CardInfoVO> infoList = SpayCardManager.getInstance().getCardList();
            int position = findCardIndex(infoList, cardIntentId);
            if (scenarioManager != null && position != -1) {
                scenarioManager.setCurrentCardIndex(position);
            }
        }
    }

    /**
     * The lock manager, if present, sees every result first; the flow controller can then consume
     * it, and only unconsumed results reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        Logger2.logInfo(DebugUtil.debugLogKey, TAG + ", onActivityResult(), requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (mSolarisLockManager != null) {
            mSolarisLockManager.onActivityResult(requestCode, resultCode, returnIntent);
        }
        if (mainFlowController.handleActivityResult(requestCode, resultCode, returnIntent)) {
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, returnIntent);
        }
    }

    /**
     * The scenario manager can take the back press, for example to leave a sub-screen; only when
     * it declines does the activity finish. backPressed is cleared on both paths.
     */
    @Override
    public void onBackPressed() {

        if (scenarioManager != null && scenarioManager.handleBackPressed()) {
            backPressed = false;
        } else {
            Logger2.logInfo(TAG, "onBackPressed call finish");
            finish();
            backPressed = false;
        }
    }

    /**
     * The order matters: init must come before logWeeklyUsage and processStartLogic, which use the
     * scenario manager and property store. processStartLogic sets reqActivity before restoreState
     * reads it, and the flow controller is attached only after the screen is chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logInfo(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        if (MockModeChecker.isMockConfigured()) {
            Toast.makeText(getApplicationContext(), "Mock configuration is SET!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", Toast.LENGTH_SHORT).show();
        }

        // Without permission the activity hands off and returns, so scenarioManager stays null and
        // onResume also returns early.
        if (SpayBaseActivity.hasPermission == false) {
            launchGearManagerAndFinish();
            return;
        }

        initSolarisLock();

        Logger2.logAsVerbose(TAG, " | " + Locale.getDefault().toString() + " | PRD");
        resetServerToPrd();

        init();

        logAppStartup();

        // Broadcasts "BRODCAST_FINISH_ACTIVITY" on the local helper for any registered receivers.
        sendFinishBroadcast();

        noConnectionAlertShown = false;
        setContentView(R.layout.spay_main_view);

        GearDeviceChangeChecker2.checkNewGearConnectionWithExit(this);

        Intent startIntent = getIntent();
        Logger2.logInfo(TAG, "getIsGearChanged() :" + GearPreferences.getInstance().isGearChanged() + " - So startIntent has the value:" + startIntent);

        // After a device change or a state restore, the launch intent is dropped, so its requests
        // and deeplink are not replayed; processStartLogic and handleDeepLink then receive null.
        if (GearPreferences.getInstance().isGearChanged() || savedInstanceState != null) {
            startIntent = null;
            Logger2.logInfo(TAG, "getIsGearChanged() is true - So deeplink will not work by GearDeviceChange");
        }

        logWeeklyUsage();

        // Works on getIntent(), which is the same object as startIntent unless that was set to
        // null above.
        removeHistoryExtras();


        Logger2.logInfo(TAG, "mScenMgr ready");

        // The sync-skip request is cleared unless this launch is an add-card request.
        if (!getIntent().getBooleanExtra("ReqAddCardFromGear", false)) {
            PaymentOperation.setSyncSkipRequested(false);
        }

        PushEventToUIManager.getInstance().addVersionSyncListener(versionSyncNoti, TAG);

        processStartLogic(startIntent);

        handleDeepLink(startIntent);

        SpayCommonUtils.sendStatsLog(getApplicationContext(), "0");
        // check whether activity is created after rotation

        restoreState(savedInstanceState);

        // startIntent is null after a device change or restore, so this check is false then.
        if (isProvisioningDone(startIntent)) {
            handleSolarisIntent(startIntent);
        }

        // The remaining setup runs after the first screen is chosen, ending with the deeplink
        // receiver that onDestroy unregisters.
        inputManager = (InputManager) getSystemService(Context.INPUT_SERVICE);
        mainFlowController.onActivityCreated(this);
        ActivityUtil.setupWindowCallback(getWindow(), handler, this);
        mainFlowController.attachScenarioManager(this, scenarioManager);
        registerDeeplinkReceiver();
    }

    /**
     * Tears down in reverse of onCreate: controller notification, progress dialog, scenario
     * provider, scenario manager, host service, image memory cache, version listener, loggers,
     * notice manager and then the deeplink receiver. The null checks cover an onCreate that
     * returned early.
     */
    @Override
    public void onDestroy() {
        Logger2.logAsVerbose(TAG, "onDestroy() ");
        mainFlowController.onActivityDestroyed(this);
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.showProgress(false, 0);
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (activityRegistry != null) {
            activityRegistry.setScenarioProvider(null);
        }
        if (scenarioManager != null) {
            scenarioManager.release();
            scenarioManager = null;
        }
        if (HostManagerRequester.getInstance() != null) {
            HostManagerRequester.getInstance().releaseService();
        }

        Logger2.logAsVerbose(TAG, "onDestroy. call evictMemoryImageCache");
        ImageLoaderProvider.getInstance().evictMemoryCache();

        PushEventToUIManager.getInstance().removeVersionSyncListener(versionSyncNoti);
        Logger2.endLoggerAndMakeFile();
        SpayLog.endLogger();
        noticeDialogManager.release();
        noticeDialogManager = null;

        unregisterDeeplinkReceiver();
    }

    /**
     * A sign-out reset in progress drops the new intent. Otherwise the action is dispatched, the
     * extras requests are handled, and the same intent then goes through processStartLogic and
     * handleDeepLink.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.logInfo(TAG, "onNewIntent()");
        if (intent != null) {
            if (runSignOutResetIfNeeded()) {
                // If sign-out process is ongoing, then ignore new intent.
                Logger2.logDebug(TAG, "onNewIntent(): runSASignOutResetProcessIfNecessary");
                return;
            }

            // getIntent() keeps returning the launch intent unless setIntent is called, so this
            // checks the add-card flag of the original launch rather than the new intent.
            if (!getIntent().getBooleanExtra("ReqAddCardFromGear", false)) {
                PaymentOperation.setSyncSkipRequested(false);
            }
            String action = intent.getAction();
            if ("com.samsung.android.samsungpay.gear.SpayMainActivity.CardInfoChanged".equals(action)) {
                onCardInfoChanged(intent);

            } else if ("com.samsung.android.samsungpay.gear.ui.cardmgr.SpayCardDetailFragment".equals(action)) {
                handleShowDetail(intent);

            } else if ("com.samsung.android.samsungpay.gear.SpayMainActivity.APP_UPDATE".equals(action)) {
                handleAppUpdate();
            } else if (Intent.ACTION_MAIN.equals(action)) {
                mainLaunched = true;
            }

            if (intent.getExtras() != null) {
                handleNewIntentExtras(intent);
            }
            processStartLogic(intent);
            handleDeepLink(intent);
        }
    }

    /**
     * The up button is turned into a posted back message unless finishing is disabled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // the up button click
        if (item.getItemId() == android.R.id.home) {
            if (isFinishDisabled()) {
                return super.onOptionsItemSelected(item);
            }
            backPressed = true;
            mainHandler.sendEmptyMessageDelayed(backMessage, 0);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Leaves nothing behind for the next screen: refreshes the current card, closes the notice
     * dialog, resets the device-change popup and the add-from-device flag, and pops this class off
     * the base activity stack. cardChanged is cleared only after super.onPause.
     */
    @Override
    public void onPause() {
        Logger2.logInfo(DebugUtil.debugLogKey, TAG + ", onPause()");
        mainFlowController.onActivityPaused(this);
        if (scenarioManager != null) {
            scenarioManager.refreshCurrentCard();
        }
        noticeDialogManager.dismiss();
        GearDeviceChangeChecker2.resetPopup();
        mainFlowController.clearAddFromGearFlag();
        fromDeeplink = false;
        super.popActivityStack(getClass());
        Logger2.logInfo(DebugUtil.debugLogKey, TAG + ", onPause() end");
        super.onPause();
        cardChanged = false;
    }

    /**
     * Only request code 0 is handled here: a full grant retries the add-card check, and a partial
     * or full denial calls the two-argument variant. Every result is also forwarded to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 0) {
            if (RuntimePermission.allGranted(grantResults)) {
                checkAddCard(false);
            } else {
                checkAddCard(false, true);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The activity stack push and popup unblocking happen before any early return. After that, a
     * running sign-out reset, a needed registration or intro, or a missing permission stops the
     * rest of the resume.
     */
    @Override
    public void onResume() {
        super.pushActivityStack(getClass());
        super.onResume();
        isPopupBlocked = false;

        if (runSignOutResetIfNeeded()) {
            // If sign-out process is ongoing, then ignore next intent in the following.
            Logger2.logDebug(TAG, "onResume(): runSASignOutResetProcessIfNecessary");
            return;
        }

        if (checkRegistrationOrIntro(getIntent())) {
            return;
        } else if (SpayBaseActivity.hasPermission == false) {
            return;
        }

        GearDeviceChangeChecker2.checkNewGearConnectionWithExit(this);
        if (SpayCommonUtils.isMemberPayOnly()) {
            ReceiverGuard.enableComponents(getApplicationContext());
            Logger2.logInfo(TAG, "makeGearPayUser : EnableOrDisableComponents -> true");
        }


        mainFlowController.prepareResume(this);
        Logger2.logInfo(DebugUtil.debugLogKey, TAG + ", onResume()");
        // The power-save-setting flag is reset only for an ordinary resume, not one caused by a
        // card change or a deeplink.
        if (!this.cardChanged && !this.fromDeeplink) {
            SpayUpdateManager.setIsFromPowerSaveModeSetting(false);
        }
        Logger2.logAsVerbose(TAG,
                "dmid = " + CommonPreferences.getInstance().getSamsungPayDeviceMasterId());
        Logger2.logAsVerbose(TAG, "fcm id = " + CommonPreferences.getInstance().getFcmRegId());

        Logger2.logInfo(TAG, "onResume()");

        // Set by result code 4 or markDeletePopup; it opens screen 2.
        if (mDeletePopupFlag && scenarioManager != null) {
            scenarioManager.startScreen(2);
        }

        mainFlowController.onActivityResumed(this);
        // The scenario is refreshed and returned to page 0 on every resume. The payment mode is
        // then fetched if unknown, and the card id extra is applied to the selection.
        if (scenarioManager != null) {
            scenarioManager.refresh();
            scenarioManager.updateView();
            scenarioManager.moveToPage(0);

            // PPM handling
            updatePaymentMode();
            handleCardInfoExtra();
        }

        // A pending checked state triggers one liveness call and is then cleared.
        if (GearState.isChecked()) {
            PaymentOperation.getInstance().isCaAlive();
            GearState.setChecked(false);
        }

        Logger2.logInfo(DebugUtil.debugLogKey, TAG + ", onResume() end");

        // Posted to the decor view so the check runs after the window is laid out. It is skipped
        // in power-save mode or when returning from the power-save setting, and a failed check
        // sets noConnectionAlertShown so it is not repeated.
        if (activityRegistry != null && FeatureFlags.isEnabled("NO_CONNECTION_ALERT") && !noConnectionAlertShown) {
            getWindow().getDecorView().post(new Runnable() {

                @Override
                public void run() {
                    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                    if (!pm.isPowerSaveMode()) {
                        if (!SpayUpdateManager.getIsFromPowerSaveModeSetting()) {
                            if (!SpayCommonUtils.checkWithDialog(SpayMainActivity.this)) {
                                noConnectionAlertShown = true;
                            }
                        }
                    }
                }
            });
        }
        // Runs last, after the scenario manager has been refreshed.
        startAddCardFromGearIfNeeded();
    }

    /**
     * Blocks popups from here until the next resume. A ProvSdkDone screen is saved as ProvDone
     * plus the SDK activation flag, because restoreFromBundle only knows ProvDone and puts the
     * flag back into the extras.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isPopupBlocked = true;
        if (scenarioManager != null) {
            if (scenarioManager.getCurrentScreen().getValue() == MainScenarioManager.Screen.ProvSdkDone.getValue()) {
                outState.putInt(currentFragKey, MainScenarioManager.Screen.ProvDone.getValue());
                outState.putBoolean("activate_sp_from_sdk", true);
            } else {
                outState.putInt(currentFragKey, scenarioManager.getCurrentScreen().getValue());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.logAsVerbose(TAG, "onStop() ");
        // Passes the application context and the value 10 to SessionKeeper.book each time the
        // activity stops.
        SessionKeeper.book(getApplicationContext(), 10);
    }

    /**
     * Saved List and Detail restore as screens 2 and 3 only when cards exist. Example: a saved
     * List with 0 cards falls through to startScreen(reqActivity). ProvDone puts back the SDK flag
     * before showing, and AddCardCN reopens its screen.
     */
    public final void restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState.getInt(currentFragKey) == MainScenarioManager.Screen.List.getValue() && scenarioManager.getCardCount() > 0) {
            Logger2.logInfo(TAG, "savedInstanceState List");
            scenarioManager.startScreen(2);
        } else if (savedInstanceState.getInt(currentFragKey) == MainScenarioManager.Screen.Detail.getValue() && scenarioManager.getCardCount() > 0) {
            Logger2.logInfo(TAG, "savedInstanceState Detail");
            scenarioManager.startScreen(3);
        } else if (savedInstanceState.getInt(currentFragKey) == MainScenarioManager.Screen.ProvDone.getValue()) {
            boolean activateSpFromSdk = savedInstanceState.getBoolean("activate_sp_from_sdk");
            Logger2.logInfo(TAG, "savedInstanceState ProvDone : " + activateSpFromSdk);
            if (activateSpFromSdk) {
                Bundle extras = new Bundle();
                extras.putBoolean("activate_sp_from_sdk", true);
                scenarioManager.setExtras(extras);
            }
            scenarioManager.showProvDone();
        } else if (savedInstanceState.getInt(currentFragKey) == MainScenarioManager.Screen.AddCardCN.getValue()) {
            Logger2.logInfo(TAG, "savedInstanceState AddCardCN");
            scenarioManager.showAddCardCN();
        } else {
            scenarioManager.startScreen(reqActivity);
        }
    }

    /**
     * fromDeeplink is recomputed for each intent, including null, before the controller handles
     * it.
     */
    public void handleDeepLink(Intent intent) {
        fromDeeplink = DeeplinkChecker.isDeeplink(intent);
        mainFlowController.handleDeepLink(intent, this, fromDeeplink);

    }


    /**
     * The second entry joins the package id and the OS release with a dash; for release "10" it
     * ends in "-10".
     */
    public final void logAppStartup() {
        Context context = getApplicationContext();
        if (context != null) {
            AppFeatureLog.insertLog(context, "LNCA");
            AppFeatureLog.insertLog(context, "AOSV", DeviceUtil.getPackageId() + "-" + Build.VERSION.RELEASE);
        }
    }

    /**
     * Opens the list screen and makes the last card in the list the current enrollment id; with an
     * empty list it only logs. It also marks the main screen as launched.
     */
    public final void onAddCardSuccess() {
        String acitveId;
        Logger2.logInfo(TAG, "ADD_CARD is successed");

        scenarioManager.startScreen(2);

        if (scenarioManager.getCardCount() != 0) {
            acitveId = scenarioManager.getCardList().get(scenarioManager.getCardCount() - 1).enrollmentId;
            if (propertyStore != null) {
                propertyStore.setCurrentEnrollId(acitveId);
            }
        } else {
            Logger2.logInfo(TAG, "onActivityResult - Although ADD_CARD is successed, CardListSize is  " + 0);
        }
        mainLaunched = true;
    }

    /**
     * Same flag that onPause clears through the controller.
     */
    public void clearAddFromGearFlag() {
        mainFlowController.clearAddFromGearFlag();
    }

    /**
     * Called by versionSyncNoti when a version sync event arrives.
     */
    public void checkAppVersion() {
        mainFlowController.checkAppVersion(this, scenarioManager);
    }

    /**
     * The holder is replaced on each verify or detail request, so callers should read it after the
     * request has been handled.
     */
    public ValueHolder getCardIdHolder() {
        return cardIdHolder;
    }

    /**
     * Called at the end of onResume.
     */
    public final void startAddCardFromGearIfNeeded(){
        mainFlowController.startAddCardFromGearIfNeeded(this, scenarioManager);
    }

    public boolean isFinishDisabled() {
        return finishDisabled;
    }

    /**
     * Request type 2 matches the access-card branch of processStartLogic.
     */
    public final void requestAddAccessCard() {
        mainFlowController.setRequestType(2);
    }

    // Not used by this screen; the listener always reports false.
    @Override
    public boolean isChecked() {
        return false;
    }

    /**
     * Request type 1 matches the add-card branch of processStartLogic.
     */
    public final void requestAddCard() {
        mainFlowController.setRequestType(1);
    }

    /**
     * Request type 3 matches the transit-card branch of processStartLogic.
     */
    public final void requestAddTransitCard() {
        mainFlowController.setRequestType(3);
    }

    /**
     * Part of CheckableItem; this screen always reports not enabled.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Request type 6 matches the transit-default branch of processStartLogic.
     */
    public final void requestTransitDefault() {
        mainFlowController.setRequestType(6);
    }

    /**
     * Part of CheckableItem; the checked state is not stored.
     */
    @Override
    public void setChecked(boolean checked) {
    }

    /**
     * A true result means a sign-out reset is running, and onNewIntent and onResume stop at that
     * point.
     */
    public boolean runSignOutResetIfNeeded() {
        return mainFlowController.runSignOutResetIfNeeded(this);
    }

    /**
     * Closes any notice dialog currently shown by the manager.
     */
    @Override
    public void removeNoticeDialog() {
        noticeDialogManager.dismiss();
    }

    public final void showResetDialog() {
        noticeDialogManager.showServerResetDialog(this);
    }

    /**
     * Same flag as result code 4; the next onResume opens screen 2.
     */
    public void markDeletePopup() {
        mDeletePopupFlag = true;
    }

    /**
     * When true, the up button no longer posts a back message.
     */
    public void setFinishDisabled(boolean finishDisabled) {
        this.finishDisabled = finishDisabled;
    }

    /**
     * The registration state comes from the flow controller.
     */
    public boolean checkRegistrationState() {
        return mainFlowController.checkRegistrationState();
    }

    /**
     * A stored server other than "PRD" shows the reset dialog first; an empty value shows nothing.
     * Either way the default server ends up as "PRD".
     */
    public final void resetServerToPrd() {
        String serverType = PropertyStore2.getInstance().getDefaultServer();
        if (!TextUtils.isEmpty(serverType) && !"PRD".equals(serverType)) {
            showResetDialog();
        }
        PropertyStore2.getInstance().setDefaultServer("PRD");
    }

    /**
     * A true result means the controller started registration or intro, and onResume stops there.
     */
    public boolean checkRegistrationOrIntro(Intent intent) {
        return mainFlowController.runIntroIfNeeded(intent, this, versionSyncNoti);
    }

    /**
     * Shows a card without detail arguments; the only difference from showCardDetailWithArgs is
     * the null bundle.
     */
    public void showCardById(String cardId) {
        mainFlowController.showCard(cardId, this, scenarioManager, null);
    }

    public void showCardDetailWithArgs(String cardId, Bundle args) {
        mainFlowController.showCard(cardId, this, scenarioManager, args);
    }

    /**
     * Passes the deeplink flag, property store and scenario manager so the notice manager can
     * decide how to present the notice.
     */
    public void showNotice(ProvAppServiceManager.Notice notice) {
        noticeDialogManager.showNotice(notice, this, fromDeeplink, propertyStore, scenarioManager);
    }

    /**
     * Pairs with registerDeeplinkReceiver and runs last in onDestroy.
     */
    public final void unregisterDeeplinkReceiver() {
        LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(deeplinkReceiver);
    }

    /**
     * A query is sent only while the stored payment mode is empty. Both callbacks only log, and
     * onSuccess reads the mode back from the property store rather than from its arguments.
     */
    public void updatePaymentMode() {
        // PPM check need to be tried only if actual PPM is empty
        String paymentModeToCheck = PropertyStore2.getInstance().getPaymentMode();
        Logger2.logInfo(TAG, "updatePaymentMode : payment mode - mode is : " + paymentModeToCheck);

        if (TextUtils.isEmpty(paymentModeToCheck)) {
            PaymentOperation.ResultListener ppModeListener = new PaymentOperation.ResultListener() {

                @Override
                public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int requestCode, RequestState requestState) {
                    String currentMode = PropertyStore2.getInstance().getPaymentMode();
                    Logger2.logInfo(TAG, "onPaymentModeCheck : payment mode - mode is : " + currentMode);
                }

                @Override
                public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int requestCode, RequestState requestState) {
                    Logger2.logDebug(TAG, "getPaymentMode failed in SpayMainActivity");
                }
            };

            PaymentOperation paymentOperation = PaymentOperation.getInstance();
            paymentOperation.getPaymentPresentationMode(ppModeListener);
        }
    }

    /**
     * A relaunch from recents would replay the old request. The add, verify and transit-default
     * extras are dropped, the deeplink is marked for removal and the action is blanked, which must
     * happen before processStartLogic and handleDeepLink read the intent.
     */
    public final void removeHistoryExtras() {
        int flag = getIntent().getFlags();
        if ((flag & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Logger2.logInfo(TAG, "Remove Intent Data Launched from History");
            getIntent().removeExtra("ReqAddCardFromGear");
            getIntent().removeExtra("ReqVerifyCardFromGear");
            getIntent().removeExtra("reqSetTransitDefault");
            getIntent().putExtra(IntentKeys.removeDeeplinkAction, true);
            getIntent().setAction("");
        }
    }

    /**
     * Acts only when CountryISOSelector reports TRUE; otherwise nothing happens and onCreate still
     * returns. The view intent and the finish broadcast are tried separately, so a failure in one
     * is logged and the other still runs before finishAffinity.
     */
    public final void launchGearManagerAndFinish() {
        CountryISOSelector.Result countrySite = CountryISOSelector.checkKrGear(SpayMainActivity.this);

        if (countrySite == CountryISOSelector.Result.TRUE) {
            try {
                Intent intent = new Intent("com.samsung.android.samsungpay.gear");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("gearsamsungpay://launch?action=start_from_gearmanager"));
                startActivity(intent);
            } catch (Exception e) {
                Logger2.logDebug(TAG, "onCreate : " + e);
            }

            try {
                Intent intent = new Intent();

                intent.setAction("BRODCAST_FINISH_ACTIVITY");
                LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);

            } catch (Exception e) {
                Logger2.logDebug(TAG, "onCreate : intent " + e);
            }

            finishAffinity();
        }
    }

    public final void sendFinishBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BRODCAST_FINISH_ACTIVITY");
        LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Acts only when at least one card exists. An unset time (0) or a passed time moves the next
     * weekly time to now plus 604,800,000 ms (7 × 24 × 60 × 60 × 1000). Member-pay cards are
     * refreshed whenever cards exist, whatever the time check gives.
     */
    public final void logWeeklyUsage(){
        if (scenarioManager != null) {
            if(scenarioManager.getCardCount() > 0){
                long loggingTime = propertyStore.getAppLogingTimeEveryWeek();
                // The logging period should be resetted when it is the first time to run Spay app(loggingTime=0)
                if (loggingTime == 0 || System.currentTimeMillis() > loggingTime) {
                    long notiDayRange = 7 * 24 * 60 * 60 * 1000L;
                    long nextTime = System.currentTimeMillis() + notiDayRange;
                    propertyStore.setAppLogingTimeEveryWeek(nextTime);
                }
                refreshMemberPayCards();
            }
        }
    }

    /**
     * Cleared when the card detail view is built.
     */
    public boolean needsRefresh = false;

    /**
     * The fragments skip their resume work while this activity is going away.
     */
    public boolean shouldSkipResume() {
        return isFinishing() || isDestroyed();
    }

    /**
     * A screen of this activity paused: the loading progress is not left over the next one.
     */
    public void onFragmentPaused() {
        // showProgress(false, 0) hides the loading progress; the dialog itself stays until
        // onDestroy dismisses it.
        if (progressDialog != null) {
            progressDialog.showProgress(false, 0);
        }
    }

    /**
     * Child fragments use the same progress cleanup as the top-level screens.
     */
    public void onChildFragmentPaused() {
        onFragmentPaused();
    }

    /**
     * The card list uses the same progress cleanup as the other screens.
     */
    public void onCardListPaused() {
        onFragmentPaused();
    }
}
