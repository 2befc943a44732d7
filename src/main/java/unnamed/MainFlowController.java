/*
 * Coordinates the main activity's lifecycle work. It registers local broadcast receivers for
 * finish requests and for account or screen-off events, checks for app updates, routes activity
 * results to handlers keyed by request code, and dispatches deep links. The activity is expected
 * to call onActivityCreated, onActivityResumed, onActivityPaused and onActivityDestroyed from its
 * own callbacks, so the system receiver is registered on each resume and unregistered on each
 * pause. The addFromGear code, set through setRequestType, picks the branch that
 * startAddCardFromGearIfNeeded follows. suppressCheck and checkPassed carry screen-lock state from
 * a skip result to the next prepareResume.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;
import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManagerBase;
import com.samsung.android.samsungpay.gear.common.util.BadgeIconUtil;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.common.util.Task;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerInf;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainFlowController {

    public static final String TAG = "xd4";

    /**
     * Callback that receives the result code and data of a finished activity; one instance is
     * stored per request code.
     */
    public interface ActivityResultHandler { void onActivityResult(int resultCode, Intent data); }
    /**
     * Keyed by request code, filled by attachScenarioManager and read by handleActivityResult; a
     * second put for the same code replaces the earlier handler, since HashMap.put overwrites.
     */
    public Map<Integer, ActivityResultHandler> resultHandlers = new HashMap<>();

    /**
     * Built once in createSystemReceiver, then registered on each resume and unregistered on each
     * pause, so it only receives while the activity is in the foreground.
     */
    public BroadcastReceiver systemEventReceiver;
    /**
     * Registered at creation and kept across pauses; it is unregistered and nulled either in
     * onActivityPaused when the activity is finishing or in onActivityDestroyed, and the null
     * check there stops the second path from unregistering it again.
     */
    public BroadcastReceiver finishReceiver;
    /**
     * Set by the skip result handler and consumed by the next prepareResume, which then skips the
     * screen-lock check once.
     */
    public boolean suppressCheck = false;
    public boolean checkPassed = false;
    /**
     * Guards checkAppVersion so a new update query starts only when none is pending; it is set
     * before the query and cleared only in the success callback, so a failed query leaves it set
     * and blocks later queries from that method.
     */
    public boolean versionChecked = false;
    /**
     * Request kind read by the predicates at the end: 1 add card, 2 access card, 3 transit card, 4
     * register card, 5 card detail, 6 transit intent; 0, set by clearAddFromGearFlag, matches none
     * and also lets the notice dialog show after a version check.
     */
    public int addFromGear = 0;

    /**
     * systemEventReceiver is built here because onActivityResumed registers it, and both receivers
     * are created before the update check, which may finish the activity at once.
     */
    public void onActivityCreated(Activity activity) {
        createSystemReceiver(activity);
        registerFinishReceiver(activity);
        checkAppUpdate(activity);
    }

    // if is sign out reset
    public boolean runSignOutResetIfNeeded(SpayMainActivity activity) {
        // A sign-out flag of 1 takes the reset path; any other value returns false and the caller
        // continues. The toast shows once, guarded by the sign-out-reset marker. Clearing data
        // with an app restart runs only when the account reset applies and no data reset is
        // already in progress. Either way the activity finishes and true tells the caller to stop
        // its own startup.
        if (1 == CommonPreferences2.getInstance().getSamsungAccountSignOut()) {
            WpLogger.logVerbose(TAG, "runSASignOutResetProcessIfNecessary");
            Context context = activity.getApplicationContext();
            if (!ResetUtil.isSignOutReset()) {
                ResetUtil.setSignOutReset(true);
                Toast.makeText(context, context.getResources().getString(R.string.Initialise_sa_delete_text), Toast.LENGTH_LONG).show();
            }
            if (ResetUtil.isSamsungAccountSignOutReset(context) && !ResetUtil.isDataResetInProgress()) {
                WpLogger.logVerbose(TAG, "runSASignOutResetProcessIfNecessary - clearDataSASignOut");
                ResetUtil.clearDataSASignOutWithRestartApp(context);
            }
            activity.finish();
            return true;
        }
        return false;
    }

    // if is need intro Activity
    public boolean runIntroIfNeeded(Intent intent, SpayMainActivity activity, PushEventToUIManagerInf.VersionSyncNoti noti) {
        // needIntro is true only when no sign-out reset is pending, the user is a member and the
        // stage has reached active; the intro path runs when it is false.
        boolean needIntro = !ResetUtil.checkSignOutResetNeeded(activity.getApplicationContext())
                && PropertyStore2.getInstance().isMemberPay()
                && PropertyStore2.getInstance().getStage() >= StatusCodes.STATUS_ACTIVE;
        if (!needIntro) {
            WpLogger.logAsVerbose(TAG, "run INTRO activity");
            // The intro intent targets SpayMainActivity itself and travels as the caller.activity
            // extra of the provisioning intent, which is the one actually started.
            Intent intro = createIntroIntent(intent, activity);
            intent = createProvisioningIntent(activity, intro);
            activity.startActivity(intent);
            activity.finish();
            // The version-sync notice is still sent after finish, so it goes out even though this
            // activity stops here.
            PushEventToUIManager.getInstance().sendVersionSyncNoti(noti);
            return true;
        }
        return false;
    }

    public void onActivityDestroyed(Activity activity) {
        LocalBroadcastHelper.getInstance(activity).unregisterReceiver(systemEventReceiver);
        if (finishReceiver != null) {
            LocalBroadcastHelper.getInstance(activity).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * Static so it can be passed as the completion callback to updatePluginType; the update dialog
     * is skipped whenever isWearOsOnly reports true.
     */
    public static void showOriginalUpdate(Activity activity) {
        if (WearableProviderManager.getInstance().isWearOsOnly()) {
			WpLogger.logVerbose(TAG, "CN Tizen Watch skip original update");
			return;
		}
        SpayUpdateManager.showUpdateDialogIfNecessary(activity, false);
    }


    /**
     * An install or update already running logs a big-data event, shows a toast and finishes the
     * activity. Otherwise the plugin type is refreshed and showOriginalUpdate runs as its
     * callback. checkAppVersion also calls this on success, so an update found later can still end
     * the activity.
     */
    public void checkAppUpdate(Activity activity) {
        if (SpayUpdateManager.isUpdating()) { //install, update
            SpayCommonUtils.logBigData("400","4014", -1L,null);
            Toast.makeText(activity, R.string.installation_in_progress, Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        GearManagerChecker.updatePluginType(activity.getApplicationContext(),()->showOriginalUpdate(activity));
    }

    /**
     * Screen off re-runs the screen-lock check against the activity, while the four account
     * actions are only logged. A null action returns early because switching on a null String
     * throws NullPointerException.
     */
    public void createSystemReceiver(Activity activity) {
        systemEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) return;
                switch (intent.getAction()) {
                    case "android.intent.action.SCREEN_OFF":
                        ActivityUtil.checkScreenLock(activity);
                        break;
                    case "com.samsung.android.samsungpay.gear.action.SA_DE_REGISTER_DIALOG":
                    case "com.samsung.android.samsungpay.gear.action.SA_SIGN_OUT_DIALOG":
                    case "com.samsung.android.samsungpay.gear.action.SA_CHANGE":
                    case "com.samsung.android.samsungpay.gear.action.SA_DELETION_DIALOG":
                        WpLogger.logInfo(DebugUtil.debugLogKey, TAG + ", Broadcast Receiver : " + intent.getAction());
                        break;
                }
            }
        };
    }

    /**
     * The filter lists exactly the actions handled in createSystemReceiver; removal happens in
     * onActivityPaused, so each resume re-registers.
     */
    public void onActivityResumed(Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.samsungpay.gear.action.SA_SIGN_OUT_DIALOG");
        filter.addAction("com.samsung.android.samsungpay.gear.action.SA_DELETION_DIALOG");
        filter.addAction("com.samsung.android.samsungpay.gear.action.SA_DE_REGISTER_DIALOG");
        filter.addAction("com.samsung.android.samsungpay.gear.action.SA_CHANGE");
        filter.addAction("android.intent.action.SCREEN_OFF");
        LocalBroadcastHelper.getInstance(activity).registerReceiver(systemEventReceiver, filter);
    }

    /**
     * Unlike systemEventReceiver, this one is registered at creation and not removed on ordinary
     * pauses, so a finish broadcast reaches the activity even while it is in the background. When
     * the KR check returns TRUE, the task is hidden from recents before finishing.
     */
    public void registerFinishReceiver(Activity activity) {
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) return;
                if ("BRODCAST_FINISH_ACTIVITY".equals(intent.getAction())) {
                    if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE) {
                        Task task = new Task(context);
                        task.hideFromRecent();
                    }
                    activity.finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("BRODCAST_FINISH_ACTIVITY");
        LocalBroadcastHelper.getInstance(activity).registerReceiver(finishReceiver, filter);
    }

    /**
     * The finish receiver is removed here only if the activity is finishing; otherwise it stays
     * registered until onActivityDestroyed.
     */
    public void onActivityPaused(Activity activity) {
        LocalBroadcastHelper.getInstance(activity).unregisterReceiver(systemEventReceiver);
        if (activity.isFinishing()) {
            LocalBroadcastHelper.getInstance(activity).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * Must run before handleActivityResult, which returns false for any code with no entry. Each
     * handler captures this activity, so calling again with another activity replaces every entry.
     */
    public void attachScenarioManager(SpayMainActivity activity, MainScenarioManager mainScenarioManager) {
        resultHandlers.put(1002, (r, i) -> {
            finishOnResult(activity, r, i);
        });
        resultHandlers.put(11000, (r, i) -> {
            activity.handleCardResult(r, i);
        });
        resultHandlers.put(11010, (r, i) -> {
            activity.handleCardResult(r, i);
        });
        resultHandlers.put(11002, (r, i) -> {
            onSignInResult(activity, r, i);
        });
        resultHandlers.put(11003, (r, i) -> {
            onAddCardResult(activity, r, i);
        });
        resultHandlers.put(11004, (r, i) -> {
            onVerifyCardResult(activity, r, i);
        });
        // 30202 only sets suppressCheck, so the next prepareResume skips one screen-lock check;
        // 30201 finishes the activity only when the result is RESULT_CANCELED.
        resultHandlers.put(30202, this::onSkipResult);
        resultHandlers.put(30201, (r, i) -> finishOnCancel(activity, r, i));
        resultHandlers.put(31009, (r, i) -> onCardRegisteredResult(activity, r, i));
    }

    public static void finishOnResult(SpayMainActivity activity, int r, Intent i) {
        activity.finish();
    }

    /**
     * Only result code 4 marks the delete popup; any other result does nothing.
     */
    public static void onSignInResult(SpayMainActivity activity, int r, Intent i) {
        if (r == 4)
            activity.markDeletePopup();
    }

    public static void onAddCardResult(SpayMainActivity activity, int r, Intent i) {
        if (r == Activity.RESULT_OK)
            activity.checkAddCard();
    }

    public static void onVerifyCardResult(SpayMainActivity activity, int r, Intent i) {
        if (r == Activity.RESULT_OK)
            activity.checkVerifyCard();
    }

    /**
     * Result and data are ignored; the flag is read and cleared by prepareResume.
     */
    private void onSkipResult(int r, Intent i) {
        suppressCheck = true;
    }

    public static void finishOnCancel(SpayMainActivity activity, int r, Intent i) {
        if (r == Activity.RESULT_CANCELED)
            activity.finish();
    }

    /**
     * The requestCode parameter actually receives the result code, because handleActivityResult
     * passes resultCode; only RESULT_OK launches the card flow.
     */
    public static void onCardRegisteredResult(SpayMainActivity activity, int requestCode, Intent i) {
        if (requestCode == Activity.RESULT_OK)
            SolarisLauncher.launch(activity);
    }

    /**
     * Example: code 11003 with RESULT_OK calls checkAddCard and returns true; a code with no
     * entry, such as 12345, runs nothing and returns false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultHandler handler = resultHandlers.get(requestCode);
        if (handler != null) {
            handler.onActivityResult(resultCode, data);
            return true;
        }
        return false;
    }

    /**
     * Acts only on a non-null intent flagged as a deep link. At active stage and above, the link
     * passes an optional permission gate, then the helper, then per-action URI handling. Below
     * active stage, start_from_gearmanager goes to the helper and any other action reruns the
     * normal start logic.
     */
    public void handleDeepLink(Intent intent, SpayMainActivity activity, boolean isFromDeepLink) {
        WpLogger.logInfo(TAG, "startDeepLink, isFromDeepLink :" + isFromDeepLink);
        if (intent == null || !isFromDeepLink)
            return;

        String action = intent.getAction();
        if (PropertyStore2.getInstance().getStage() >= StatusCodes.STATUS_ACTIVE) {
            // A failing dialog check or a negative permission status stops the deep link before
            // the helper runs.
            if (DeepLinkHelper.needsPermissionCheck(action)) {
                if (!SpayCommonUtils.checkWithDialog(activity))
                    return;
                if (SpayCommonUtils.getPermissionStatus(activity) < 0)
                    return;
            }
            // Clearing the activity's own intent action means a later getIntent read sees an empty
            // action instead of this deep link.
            if (DeepLinkHelper.handleIntent(activity, intent))
                activity.getIntent().setAction("");
            Uri uri = intent.getData();
            if (uri == null)
                return;
            // type is read for every action but used only for selectcard; with type=detail the
            // receipts are looked up by the transactionid query parameter and the first match
            // supplies the token id.
            String type = uri.getQueryParameter("type");
            if ("registercard".equals(action)) {
                activity.checkGlobalAddCard(false);
            } else if ("selectcard".equals(action)) {
                WpLogger.logAsVerbose(TAG, "startDeepLink type :" + type);
                if (TextUtils.equals(type, "detail")) {
                    String enrollmentId = uri.getQueryParameter("transactionid");
                    WpLogger.logAsVerbose(TAG, "startDeepLink ID :" + enrollmentId);
                    ArrayList<ReceiptInfoVO> vos = SpayCardManager.getInstance().getReceiptsByTransactionId(enrollmentId);
                    int totalBillCount = vos.size();
                    if (totalBillCount > 0) {
                        String enrollmentID = vos.get(0).tokenId;
                        WpLogger.logAsVerbose(TAG, "startDeepLink mEnrollmentID: " + enrollmentID);
                    } else {
                        WpLogger.logWarning(TAG, "startDeepLink : enrollment ID error!! ");
                    }
                }
            }
        } else {
            if ("start_from_gearmanager".equals(action)) {
                DeepLinkHelper.handleIntent(activity, intent);
            } else {
                activity.processStartLogic(intent);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing provisioning activity forward instead of
     * stacking a new one; the caller intent rides along as a Parcelable extra.
     */
    public final Intent createProvisioningIntent(Context context, Intent caller) {
        Intent intent = new Intent(context, ActivityRegistry.getInstance().provisioningActivity);
        intent.putExtra("provisioning_activity", true);
        intent.putExtra("caller.activity", caller);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /**
     * Only a true activate_sp_from_sdk flag is copied; a missing or false one leaves the new
     * intent without it. hasExtra is checked first because getExtras returns null when an intent
     * has no extras.
     */
    public final Intent createIntroIntent(Intent intent, SpayMainActivity activity) {
        Intent i = new Intent(activity, SpayMainActivity.class);
        if (intent != null) {
            if (intent.hasExtra("activate_sp_from_sdk") && intent.getExtras().getBoolean("activate_sp_from_sdk")) {
                i.putExtra("activate_sp_from_sdk", true);
                WpLogger.logInfo(TAG, "START ProvisioningActivity. with sdk flag");
            }
        }
        return i;
    }
    /**
     * The live version falls back to the last stored one, and the method gives up if both are
     * empty. The badge is refreshed before the network query and again on success.
     */
    public void checkAppVersion(SpayMainActivity activity, MainScenarioManager mainScenarioManager) {
        WpLogger.logAsVerbose(TAG, "Check to app version");
        if (WearableProviderManager.getInstance().isWearOsOnly()) {
            WpLogger.logVerbose(TAG, "CN Tizen Watch skip original update");
            return;
        }
        String gearVersion = GearState.getGearVersion();
        if (TextUtils.isEmpty(gearVersion)) {
            gearVersion = SharedPrefsManager.getInstance().getLastGearVersion();
        }
        if (gearVersion == null || gearVersion.length() == 0) {
            WpLogger.logWarning(TAG, "gearVersion is not available");
            return;
        }
        updateBadge(activity, mainScenarioManager);

        if (CommonNetworkUtil.isNetworkAvailable(activity.getBaseContext())) {
            // The query runs only for members and only when no earlier query is pending; it asks
            // for the CA entry plus TPK or WATER, depending on which plugin is active.
            if (PropertyStore2.getInstance().isMemberPay() && versionChecked == false) {
                SpayUpdateManager.checkVersionEvery24H(activity.getApplicationContext());
                versionChecked = true;
                AppType appType = GearManagerChecker.isActivatedTizenOSPlugin() ? AppType.TPK : AppType.WATER;
                SpayUpdateManager.getAvailableUpdates(new AppType[]{AppType.CA, appType},
                        new SpayUpdateManagerBase.ResultsListener() {
                    @Override
                    public void onSuccess(boolean updateRequired, AppStoreVersionManager.AppInfo[] infos) {
                        // The callback can arrive after the activity has gone, so it returns
                        // before touching any UI.
                        if (activity.isFinishing() || activity.isDestroyed())
                            return;
                        updateBadge(activity, mainScenarioManager);

                        ProvAppServiceManager.Notice n = ProvAppServiceManager.getInstance().getNotice();
                        String title = n.getTitle();
                        String msg = n.getMessage();
                        // The notice shows only when both title and message are non-empty and
                        // addFromGear is 0.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(msg)) {
                            if (addFromGear == 0)
                                activity.showNotice(n);
                        }
                        // An update that is required, with no update dialog already showing, goes
                        // through checkAppUpdate.
                        if (updateRequired && !SpayUpdateManager.isUpdateDialogShowing(activity))
                            checkAppUpdate(activity);
                        versionChecked = false;
                    }
                    @Override
                    public void onFail(String msg) {
                        WpLogger.logDebug(TAG, "getAppVersionCheck - " + msg);
                    }
                });
            }
        }
    }
    /**
     * The badge count is refreshed only on the List or Home screen; a null manager or any other
     * screen leaves it unchanged.
     */
    public final void updateBadge(SpayMainActivity activity, MainScenarioManager mainScenarioManager) {
        if (mainScenarioManager == null) return;
        if (mainScenarioManager.getCurrentScreen() == MainScenarioManager.Screen.List || mainScenarioManager.getCurrentScreen() == MainScenarioManager.Screen.Home) {
            BadgeIconUtil.newInstance().updateBadgeCount(activity.getActionBarHelper(), true);
        }
    }

    public void clearAddFromGearFlag() {
        WpLogger.logInfo(TAG, "clearAddFromGear");
        addFromGear = 0;
    }

    /**
     * Acts only when GearState.getState() is 0. The branch follows addFromGear, tested in the
     * order add, access, transit, register, detail, gear. addFromGear is not cleared here;
     * clearAddFromGearFlag does that.
     */
    public void startAddCardFromGearIfNeeded(SpayMainActivity activity, MainScenarioManager mainScenarioManager) {
        int state = GearState.getState();
        if (state == 0) {
            if (isAddCard()) {
                WpLogger.logInfo(DebugUtil.debugLogKey, TAG + ", Add Card From Gear message");
                // The dummy-card case needs the feature flag, a non-empty card list and a dummy
                // card at the current index. A not-issued status then opens a web page through
                // ACTION_VIEW, and any other status launches the card flow.
                if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")
                        && mainScenarioManager != null
                        && !mainScenarioManager.getCardList().isEmpty()
                        && CardUtils.isDummyCard(mainScenarioManager.getCardList().get(mainScenarioManager.getCurrentIndex()))) {
                    WpLogger.logInfo(TAG, "Add Card From gear, DummyCardCase");
                    PhoneCodes.CardStatus b2bCardStatus = CardUtils.getCardStatus();
                    if (b2bCardStatus == PhoneCodes.CardStatus.STATUS_CARD_NOT_ISSUED) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/de/pay-requirements/"));
                        activity.startActivity(intent);
                    } else {
                        SolarisLauncher.launch(activity.getApplicationContext());
                    }
                } else {
                    activity.checkGlobalAddCard(false);
                }
            } else if (isAccessCard()) {
                if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_ACCESS_CARD")) {
                    ServiceLocator2.getAccessCardService().startAddCard(activity);
                }
            } else if (isTransitCard()) {
                if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_TRANSIT_CARD")) {
                    ServiceLocator2.getTransitCardService().startAddCard(activity);
                }
            } else if (isRegisterCard()) {
                // Register needs a non-empty card id and a passing dialog check. A card with
                // stored idv entries goes straight to the registration activity with the
                // RegIDnVFragment action. Otherwise the manager moves to screen 2 for that card
                // and the session value marks a verify request.
                ValueHolder cardId = activity.getCardIdHolder();
                if (cardId.value == null || cardId.value.isEmpty()) {
                    WpLogger.logWarning(TAG, "not exsist enrollment id ");
                    return;
                }
                if (!SpayCommonUtils.checkWithDialog(activity))
                    return;
                boolean hasIdv = hasIdvInfo(cardId.value);
                if (hasIdv) {
                    Intent intent = new Intent(activity, ActivityRegistry.getInstance().cardRegistrationActivity);
                    intent.putExtra("Enroll_Id", cardId.value);
                    intent.setAction("com.samsung.android.samsungpay.gear.cardreg.RegIDnVFragment");
                    activity.startActivity(intent);
                } else {
                    if (mainScenarioManager != null) {
                        mainScenarioManager.setCurrentCardId(cardId.value);
                        mainScenarioManager.setCurrentScreen(2);
                        SessionHolder.setValue("ReqVerifyCardFromGear");
                    }
                }
            } else if (isDetailCard()) {
                // Detail only selects the card in the manager and does not change the screen.
                ValueHolder cardId = activity.getCardIdHolder();
                if (cardId.value == null || cardId.value.isEmpty()) {
                    WpLogger.logWarning(TAG, "not exist enrollment id");
                    return;
                }
                if (mainScenarioManager != null)
                    mainScenarioManager.setCurrentCardId(cardId.value);
            } else if (isGearCard()){
                activity.startActivity(TransitHelper.getTransitIntent(activity));
            }
        }
    }

    /**
     * Fills a fresh list through the card manager and reports whether at least one idv entry came
     * back.
     */
    public final boolean hasIdvInfo(String cardId) {
        ArrayList<IdvInfoVO> idvList = new ArrayList();
        SpayCardManager.getInstance().getIdvInfoList(cardId, idvList);
        return !idvList.isEmpty();
    }

    // re-runs the screen lock check unless a skip result was just received
    public void prepareResume(SpayMainActivity activity) {
        // checkPassed is false whenever the check is skipped, and the flag is always reset
        // afterwards, so one skip result suppresses exactly one check.
        if (!suppressCheck) {
            checkPassed = ActivityUtil.checkScreenLock(activity);
        } else {
            checkPassed = false;
        }
        suppressCheck = false;
    }

    /**
     * Values outside 1 to 6 match none of the predicates, so startAddCardFromGearIfNeeded then
     * does nothing.
     */
    public void setRequestType(int addFromGear) {
        this.addFromGear = addFromGear;
    }

    /**
     * Returns the screen-lock result stored by the last prepareResume rather than querying any
     * registration data.
     */
    public boolean checkRegistrationState() { return checkPassed; }

    /**
     * Moves the manager to screen 3 for the card, saves it and advances the view before attaching
     * any extras. The activity's intent action is then cleared, so later reads see it empty. A
     * null manager makes the whole call a no-op.
     */
    public void showCard(String cardId, SpayMainActivity activity, MainScenarioManager mainScenarioManager, Bundle extra) {
        if (mainScenarioManager != null) {
            mainScenarioManager.setCurrentScreen(3);
            mainScenarioManager.setCurrentCardId(cardId);
            mainScenarioManager.saveCurrentEnrollId();
            mainScenarioManager.goNextView(1);

            if (extra != null) {
                mainScenarioManager.setPendingExtras(extra);
            }
            activity.getIntent().setAction("");
            WpLogger.logAsVerbose(TAG, "showCardDetail curId : " + cardId);
        }
    }

    /**
     * Each predicate compares addFromGear with a different code, so at most one is true at a time.
     */
    public boolean isAccessCard() { return addFromGear == 2; }
    public boolean isAddCard() { return addFromGear == 1; }
    public boolean isTransitCard() { return addFromGear == 3; }
    public boolean isDetailCard() { return addFromGear == 5; }
    public boolean isGearCard() { return addFromGear == 6; }
    public boolean isRegisterCard() { return addFromGear == 4; }
}
