/*
 * Answers messages from a paired watch and turns its launch notifications into screens on the
 * phone. Every reply gets the same RESP envelope from buildMessage and goes out through
 * IFSendCommands. The hello handshake is the main path. handleHello or handleCountryCheck picks
 * the Korean or the global reply by the watch's country. After sending its reply, the global
 * handler stores lock state and may start a reset, sync the access token or refetch the card list,
 * unless the watch is not the known companion. Launch paths share one lazily built wake lock in
 * wakeLock, and the balance request keeps its subscription in balanceSubscription so the response
 * can end it.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.provider.LockInfoProvider;
import com.samsung.android.samsungpay.gear.common.provider.GearSettingsManager;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;
import com.samsung.android.samsungpay.gear.common.update.AppType;
import com.samsung.android.samsungpay.gear.common.update.DownloadAndInstallServiceHelper;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.update.TPKUpdateChecker;
import com.samsung.android.samsungpay.gear.common.update.TpkUtils;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.GetBaseURLHub;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.common.CoreCommonUtils;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdaterController;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.relay.EventRelayHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.WearableFunctions;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.ResetCause;
import com.samsung.android.samsungpay.gear.solaris.model.Balance;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegDoneFragment;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.OCR;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.OCRBase;
import com.samsung.android.samsungpay.gear.ui.home.addcard.GlobalAddCardActivityUS;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.ImportCardListActivity;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.ImportCardListDetailActivity;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.ImportCardListImportingActivity;
import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.GearInterfaceHelper;
import unnamed.FeatureFlags;
import unnamed.AddSignatureLauncher;
import unnamed.CommonPreferences;
import unnamed.Repositories;
import unnamed.KrServiceInspector;
import unnamed.GearState;
import unnamed.Disposable;
import unnamed.SharedPrefsManager;
import unnamed.AccessTokenProvider;
import unnamed.ServiceLocator2;
import unnamed.PropertyStore2;
import unnamed.GearPreferences;
import unnamed.WalletSupportManager;
import unnamed.PsonArray;
import unnamed.SafeJsonObject;
import unnamed.MessageKeys;
import unnamed.HostManagerRequester;
import unnamed.HostRequestListener;
import unnamed.LocalBroadcastHelper;
import unnamed.SpayCommonUtils;
import unnamed.RequestState;
import unnamed.ResultCallback6;
import unnamed.WpLogger;
import unnamed.CardPreferences;
import unnamed.CountryCodeProvider;
import unnamed.ActivityRouter;

/**
 * Holds no state besides the context, the shared wake lock and the pending balance subscription,
 * so one instance can serve every message from the watch in turn.
 */
class WearableReceiverExecutor {
    /**
     * Tag for all log lines and for the wake lock; its value is the simple name of
     * WearableReceiverAdapter, not of this class.
     */
    public static final String TAG = WearableReceiverAdapter.class.getSimpleName();
    /**
     * Context used to build intents, look up the power service and send broadcasts; it is set once
     * in the constructor.
     */
    public final Context context;
    /**
     * Stays null until acquireWakeLock first runs; after that the same lock object is reused for
     * every later acquire.
     */
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Set by requestCardBalance and disposed in sendCardBalanceResponse after one reply; a second
     * request before the first answer overwrites the reference.
     */
    public Disposable balanceSubscription;

    public WearableReceiverExecutor(Context context) {
        this.context = context;
    }

    /**
     * Chooses an update check by the watch country, which arrives asynchronously. For Korea it
     * first fetches the base URL. With a non-empty URL it runs the full version check, and
     * otherwise, or when the fetch fails, only the TPK check without the version table. For any
     * other country it checks versions only when isMemberPay() is true and otherwise opens the
     * app. A failed country lookup is only logged, so no check runs.
     */
    public void checkCountryAndUpdate() {
        KrServiceInspector.getInstance().checkCountry(new ResultCallback6<CountryISOSelector.Country>() {
            @Override
            public void onSuccess(CountryISOSelector.Country country) {
                if (country == CountryISOSelector.Country.KR) {
                    WpLogger.logInfo(TAG, "Korea service");
                    GetBaseURLHub.requestBaseURL(new GetBaseURLHub.Listener() {
                        @Override
                        public void onSuccess() {
                            // A successful fetch can still leave the base URL empty, so the URL is
                            // tested rather than trusting onSuccess alone.
                            if (!TextUtils.isEmpty(NetworkVariable.getBaseUrl())) {
                                SpayUpdateManager.checkVersion(context, true);
                            } else {
                                SpayUpdateManager.checkUpdateTpkWithoutVersionTable(context);
                            }
                        }

                        @Override
                        public void onFailure() {
                            SpayUpdateManager.checkUpdateTpkWithoutVersionTable(context);
                        }
                    });
                } else {
                    WpLogger.logInfo(TAG, "GB Service");
                    if (PropertyStore2.getInstance().isMemberPay()) {
                        SpayUpdateManager.checkVersion(context, true);
                    } else {
                        WpLogger.logWarning(TAG, "Sign-in data is not exsist so, Launching app");
                        launchAppAndDismissKeyguard();
                    }
                }
            }

            @Override
            public void onFail(String failMessage) {
                WpLogger.logInfo(TAG, "getGearIso is fail");
            }
        });
    }

    /**
     * Clears the stored last version check first, then opens the main screen. The flags bring an
     * existing task to the front and reuse its top activity instead of stacking a new one. The
     * wake lock lights the screen, and the keyguard is dismissed only when a current activity is
     * known, because requestDismissKeyguard needs an Activity.
     */
    public void launchAppAndDismissKeyguard() {
        SharedPrefsManager.getInstance().clearLastCheckVersion();
        Intent launchApp = new Intent(context, ActivityRouter.getSpayMainActivityClass());
        launchApp.setAction(Intent.ACTION_MAIN);
        launchApp.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(launchApp);
        acquireWakeLock();
        Activity activity = MediatorHolder.getActivity();
        if (activity != null) {
            KeyguardManager km = (KeyguardManager) MediatorHolder.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            km.requestDismissKeyguard(activity, null);
        }
    }

    /**
     * All work runs on a new thread, so the caller returns at once. The screen is woken and
     * unlocked and the UI is told the app launched before any token work. The token is pushed only
     * when a stored token exists and the sync setting reads "done".
     */
    public void launchAppForSignIn(final SafeJsonObject data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read here only to decide whether a token exists; the value actually sent is read
                // again from preferences below.
                String jwt = CommonPreferences.getInstance().getUserAuthAccessToken();
                WpLogger.logInfo(TAG, "launch app before sign-in");
                acquireWakeLock();
                Activity activity = MediatorHolder.getActivity();
                if (activity != null) {
                    KeyguardManager km =
                        (KeyguardManager) MediatorHolder.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
                    km.requestDismissKeyguard(activity, null);
                }

                PushEventToUIManager pushEventToUIManager = PushEventToUIManager.getInstance();
                pushEventToUIManager.notifyAppLaunched();

                if (jwt != null && !jwt.isEmpty()) {
                    WpLogger.logInfo(TAG, "pass the token");

                    String syncSetting = GearPreferences.getInstance().getAccTokenSync();
                    // Compared ignoring case, so "DONE" also counts; any other value skips the
                    // push, and the launch steps above still take effect.
                    if (syncSetting.equalsIgnoreCase("done")) {
                        PaymentOperation.getInstance().setJwtToken(CommonPreferences.getInstance().getUserAuthAccessToken(),
                            new PaymentOperation.ResultListener() {
                                @Override
                                public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status,
                                    int nServiceType, RequestState state) {
                                    WpLogger.logInfo(TAG, "setJWTToken success");
                                }

                                @Override
                                public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status,
                                    int nServiceType, RequestState state) {
                                    if (state != null) {
                                        WpLogger.logInfo(TAG, "setJWTToken failed = [" + state.getCode() + "]");
                                    }
                                }
                            });
                    }
                }
            }
        }).start();
    }

    /**
     * Acts only when at least one of the two statuses is zero or below. Gear status 2, 1 and 7 map
     * to a factory, app and privacy-unlock reset request and return true, so the caller stops its
     * hello handling. Example: gear 1 with library -1 asks for the app reset and returns true.
     * Gear 1 with library 3 has both above zero, so it only logs "first booting" and returns
     * false. Any other gear value also returns false.
     */
    public final boolean handleResetRequest(int resetStatusFromGear, int resetStatusFromCommonLibrary) {
        if (resetStatusFromGear <= 0 || resetStatusFromCommonLibrary <= 0) {
            if (resetStatusFromGear == 2) {
                PushEventToUIManager pushEventToUIManager = PushEventToUIManager.getInstance();
                pushEventToUIManager.requestReset(ResetCause.PeerRequestFactoryReset);
                return true;
            } else if (resetStatusFromGear == 1) {
                PushEventToUIManager pushEventToUIManager = PushEventToUIManager.getInstance();
                pushEventToUIManager.requestReset(ResetCause.PeerRequestAppReset);
                return true;
            } else if (resetStatusFromGear == 7) {
                PushEventToUIManager pushEventToUIManager = PushEventToUIManager.getInstance();
                pushEventToUIManager.requestReset(ResetCause.PeerRequestPrivacyUnlockReset);
                return true;
            }
        } else {
            WpLogger.logInfo(TAG, "[PO >> RESP] first booting");
        }
        return false;
    }

    /**
     * Wraps a reply in the envelope the watch expects: action RESP, the message type, the payload
     * and a result string such as "SUCCESS" or "ERROR_UNKNOWN".
     */
    public final SafeJsonObject buildMessage(String type, SafeJsonObject data, String errorStatus) {
        SafeJsonObject message = new SafeJsonObject();
        message.putString(MessageKeys.MSG_ACTION, MessageKeys.RESP);
        message.putString(MessageKeys.MSG_TYPE, type);
        message.putObject(MessageKeys.MSG_DATA, data);
        message.putString(MessageKeys.MSG_ERROR, errorStatus);
        return message;
    }

    /**
     * Opens the main screen with the same bring-to-front flags as the other launch paths, without
     * waking the screen or dismissing the keyguard.
     */
    public void launchMainActivity() {
        Intent launchAppIntent = new Intent(context, ActivityRouter.getSpayMainActivityClass());
        launchAppIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        context.startActivity(launchAppIntent);
    }

    /**
     * Same launch as launchMainActivity, plus a true "reqSetTransitDefault" extra for the main
     * screen to read.
     */
    public void launchWithTransitDefault() {
        Intent launchAppIntent = new Intent(context, ActivityRouter.getSpayMainActivityClass());
        launchAppIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchAppIntent.putExtra("reqSetTransitDefault", true);
        context.startActivity(launchAppIntent);
    }

    /**
     * Creates the lock on first use and throws IllegalStateException if the power service is
     * missing. The flags turn the screen on bright when acquired. The 5000 ms timeout makes the
     * lock release itself, so no caller has to release it. While it is still held, later calls do
     * nothing until it times out.
     */
    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                throw new IllegalStateException("Cannot get PowerManager");
            }
            wakeLock =
                powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    TAG);
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(5000L);
            WpLogger.logInfo(TAG, "acquireWakeLock : ");
        }
    }

    /**
     * Returns true and shows the toast when the current screen is card capture, adding a card or
     * any importing step, or registration before its done step. Callers then abort their launch.
     * Returns false for every other screen, including no current activity.
     */
    public boolean showToastIfBlocked(int resourceId) {
        Activity currentActivity = MediatorHolder.getActivity();
        if (currentActivity instanceof OCR || currentActivity instanceof GlobalAddCardActivityUS || currentActivity instanceof
                ImportCardListActivity || currentActivity instanceof ImportCardListImportingActivity || currentActivity instanceof
                ImportCardListDetailActivity) {
            Toast.makeText(context, resourceId, Toast.LENGTH_LONG).show();
            return true;
        } else if (ActivityRouter.getRegistrationActivityClass().isInstance(currentActivity)) {

            // Registration that already reached RegDoneFragment is finished, so it does not block
            // a new launch.
            boolean doneFragment = RegistrationController.getInstance().getCurrentFragment() instanceof RegDoneFragment;
            if (!doneFragment) {
                Toast.makeText(context, resourceId, Toast.LENGTH_LONG).show();
                return true;
            }
        }

        return false;
    }

    /**
     * Reports 1 when the app is in the foreground and 0 otherwise. Only the 0 case marks GearState
     * as checked before the IS_ALIVE reply is sent.
     */
    public void sendAliveStatus() {
        SafeJsonObject data = new SafeJsonObject();
        boolean isAlive = false;
        if (MediatorHolder.isForeground()) {
            isAlive = true;
        }

        if (!isAlive) {
            GearState.setChecked(true);
        }

        data.putValue("is_alive", isAlive ? 1 : 0);
        SafeJsonObject sendMessage = buildMessage("IS_ALIVE", data, "SUCCESS");
        IFSendCommands.getInstance().sendCommand(sendMessage);
    }

    /**
     * Compares the token hash from the hello with the stored master id, ignoring case. Only a
     * mismatch pushes the stored access token again, and the result is only logged. A failure with
     * a null state logs nothing.
     */
    public void syncJwtToken(String tokenIdOnHello) {
        String lastTokenId = CommonPreferences.getInstance().getSamsungPayDeviceMasterId();
        WpLogger.logMaskedDebugString(tokenIdOnHello, TAG);
        WpLogger.logMaskedDebugString(lastTokenId, TAG);

        if (!tokenIdOnHello.equalsIgnoreCase(lastTokenId)) {
            PaymentOperation.getInstance().setJwtToken(CommonPreferences.getInstance().getUserAuthAccessToken(), new PaymentOperation
                .ResultListener() {
                @Override
                public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status,
                    int nServiceType, RequestState state) {
                    WpLogger.logInfo(TAG, "setJWTToken success");
                }

                @Override
                public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int nServiceType,
                    RequestState state) {
                    if (state != null) {
                        WpLogger.logInfo(TAG, "setJWTToken failed = [" + state.getCode() + "]");
                    }
                }
            });
        }
    }

    /**
     * Requests the card balance from the Solaris repository. Returns immediately; sendCardBalanceResponse
     * is invoked when the balance arrives.
     *
     * @param data SafeJsonObject representing the message data from companion gear
     */
    public void requestCardBalance(SafeJsonObject data) {
        // The enrollment id comes from the nested data object of the request, and the same object
        // is later echoed back in the balance reply.
        SafeJsonObject msgData = data.getJsonObject(MessageKeys.MSG_DATA);
        CardInfoVO cardInfoVO = SpayCardManager.getInstance().getCardByEnrollmentId(msgData.getString("enrollment_id"));

        // An unknown card, or one without card data, gets an immediate ERROR_UNKNOWN reply with an
        // empty payload, and nothing is subscribed.
        if (cardInfoVO == null || cardInfoVO.cardData == null) {
            WpLogger.logVerbose(TAG, "getCardBalance() - card not found");
            SafeJsonObject msg = buildMessage("GET_CARD_BALANCE", new SafeJsonObject(), "ERROR_UNKNOWN");
            IFSendCommands.getInstance().sendCommand(msg);
            return;
        }

        // With the feature flag off, the watch gets ERROR_UNSUPPORTED instead of a balance.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
            // The lambda captures msgData, so the reply can name the same enrollment id whenever
            // the balance arrives.
            balanceSubscription = Repositories.getBalanceRepository().getBalanceSource()
                .subscribe(cardBalance -> this.sendCardBalanceResponse(msgData, cardBalance));
        } else {
            SafeJsonObject msg =
                buildMessage("GET_CARD_BALANCE", new SafeJsonObject(), "ERROR_UNSUPPORTED");
            IFSendCommands.getInstance().sendCommand(msg);
        }
    }

    /**
     * Receive and handle the response from the Solaris client
     *
     * @param data    SafeJsonObject representing the message data from companion gear
     * @param balance the card balance
     */
    private void sendCardBalanceResponse(SafeJsonObject data, Balance balance) {
        // Stays empty in the error reply; only the success path fills it.
        SafeJsonObject msgData = new SafeJsonObject();

        SafeJsonObject msg;
        // A missing balance, or one without an available amount, ends the exchange with
        // ERROR_UNKNOWN and disposes the subscription so no second reply follows.
        if (balance == null || balance.availableBalance == null) {
            WpLogger.logVerbose(TAG, "getCardBalance() - balance not available");
            msg = buildMessage("GET_CARD_BALANCE", msgData, "ERROR_UNKNOWN");
            IFSendCommands.getInstance().sendCommand(msg);
            if (balanceSubscription != null && !balanceSubscription.isDisposed()) {
                balanceSubscription.dispose();
            }
            return;
        }

        SafeJsonObject balanceObject = new SafeJsonObject();
        // Each amount pair is formatted inside its own try. A null amount stops the rest of that
        // pair only: a null balance.balance skips both keys here, and the reply still carries the
        // other fields.
        try {
            balanceObject.putString("balanceFull", CurrencyUtil.formatCurrencyAmount(balance.balance.currency, balance.balance.value));
            balanceObject.putString("availableBalanceFull",
                CurrencyUtil.formatCurrencyAmount(balance.availableBalance.currency, balance.availableBalance.value));
        } catch (NullPointerException e) {
        }

        // Credit line amounts are handled the same way. A balance without a credit line still gets
        // the status fields and a SUCCESS reply.
        try {
            balanceObject.putString("creditLineLimitFull",
                CurrencyUtil.formatCurrencyAmount(balance.creditLineLimit.currency, balance.creditLineLimit.value));
            balanceObject.putString("creditLineUsedFull",
                CurrencyUtil.formatCurrencyAmount(balance.creditLineUsed.currency, balance.creditLineUsed.value));
        } catch (NullPointerException e) {
        }

        // Both status strings and mccVersion are copied unformatted, whatever value they hold.
        balanceObject.putString("creditLineStatus", balance.creditLineStatus);
        balanceObject.putString("creditLineLockingStatus", balance.creditLineLockingStatus);
        balanceObject.putValue("mccVersion", balance.mccVersion);

        // Echoing the enrollment id from the request data lets the watch match this reply to the
        // card it asked about.
        msgData.putString("enrollment_id", data.getString("enrollment_id"));
        msgData.putObject("balance", balanceObject);
        msg = buildMessage("GET_CARD_BALANCE", msgData, "SUCCESS");
        IFSendCommands.getInstance().sendCommand(msg);

        // Disposing after one reply means later emissions from the balance source do not send
        // further GET_CARD_BALANCE messages.
        if (balanceSubscription != null && !balanceSubscription.isDisposed()) {
            balanceSubscription.dispose();
        }
    }

    /**
     * build feature list
     */
    public final PsonArray buildFeatureList() {
        // Copies the feature names into the array in list order at the same indexes; a null list
        // yields an empty array, which the caller reports as count 0.
        ArrayList<String> featureList = FeatureFlags.getFeatureList();
        PsonArray psa = new PsonArray();

        if (null != featureList) {
            for (int i = 0; i < featureList.size(); i++) {
                psa.put(i, featureList.get(i));
            }
        }
        return psa;
    }

    /**
     * An empty auth info object is still sent, but flagged ERROR_UNKNOWN instead of SUCCESS.
     */
    public void sendMobileAuthInfo() {
        SafeJsonObject mobileAuthInfo = CoreCommonUtils.getMobileAuthInfo(this.context);
        String resultCode = "SUCCESS";

        if (mobileAuthInfo.isEmpty()) {
            resultCode = "ERROR_UNKNOWN";
        }
        WpLogger.logInfo(TAG, "[PO >> RESP] MOBILE_AUTH_INFO");

        SafeJsonObject eventToReMessage = buildMessage("MOBILE_AUTH_INFO", mobileAuthInfo, resultCode);
        IFSendCommands.getInstance().sendCommand(eventToReMessage);
    }

    /**
     * A watch of the Korean service gets the Korean hello answer, any other the global one.
     */
    public final void handleHello(final SafeJsonObject data) {
        if (CountryISOSelector.checkKrGear(this.context) == CountryISOSelector.Result.TRUE) {
            handleKorHello(data);
        } else {
            handleGlobalHello(data);
        }
    }

    /**
     * Builds and sends the HELLO reply first, then applies the watch's state. That second part
     * stops early when the watch changed, when its id differs from the saved one, when a reset is
     * requested, or when a sign-out reset is due. Otherwise it stores the watch version and
     * environment, may resync the token, may refetch the card list, broadcasts token renewal and
     * applies the watch version.
     */
    public final void handleGlobalHello(final SafeJsonObject data) {
        WpLogger.logInfo(TAG, "Global Hello Response");

        SafeJsonObject msgData = data.getJsonObject(MessageKeys.MSG_DATA);
        // When the watch sends version_code, it replaces the version name for every later use
        // here, including the revision log and applyWearableVersion.
        String versionName = msgData.getString("version");
        if (msgData.has("version_code")) {
            versionName = msgData.getString("version_code");
        }
        if (msgData.has("os_version")) {
            String prevOsVersion = GearPreferences.getInstance().getGearSoftwareVersion();
            String newOsVersion = msgData.getString("os_version");
            // The versions are compared as strings, character by character, and only a greater new
            // value replaces the stored one; an equal or smaller value leaves it unchanged.
            if (newOsVersion.compareTo(prevOsVersion) > 0) {
                GearPreferences.getInstance().setGearSoftwareVersion(newOsVersion);
            }
        }

        String syncKey = msgData.getString("sync_key");
        String lockData = msgData.getString("lock_info");
        // Parsed from text, so the watch must send a number string; the result drives
        // handleResetRequest and the token sync below.
        int resetStatusFromGear = Integer.parseInt(msgData.getString("data_reset_status"));

        String tokenIdOnHello = msgData.getString("acc_token_hash");
        SafeJsonObject msgResult = new SafeJsonObject();

        boolean isUpdateTest = DebugUtil.isTestUpdateMode();
        boolean isLocationPermissionAgreed = PropertyStore2.getInstance().isLocationPermissionAgreed();
        // The stored reset status is read once and then set to -1, so it is reported in this reply
        // only and a later hello reports -1.
        int resetStatus = PropertyStore2.getInstance().getDataResetStatus();
        PropertyStore2.getInstance().setDataResetStatus(-1);
        int networkType = CoreCommonUtils.checkNetworkType(this.context);

        String version = AccessTokenProvider.getInstance().getLockData();
        String updateInfo;
        String newGearVersion = PackageUtil.getPreferredGearVersion();
        String mandatoryGearVersion = SharedPrefsManager.getInstance().getLastGearMandatoryVersion();
        PsonArray psArray = PaymentOperationDbUpdaterController.getInstance().getRetransmissionCardArtList();
        // With no preferred version the reply carries "0"; otherwise it joins the new and
        // mandatory versions, for example "12" and "10" give "12,10".
        if (newGearVersion == null || newGearVersion.isEmpty()) {
            updateInfo = "0";
        } else {
            updateInfo = newGearVersion + "," + mandatoryGearVersion;
        }

        // Defaults to 1 and asks WalletSupportManager only when the device check in
        // SpayCommonUtils passes.
        int operationType = 1;
        if (SpayCommonUtils.isSamsungDevice()) {
            operationType = WalletSupportManager.getInstance().getOperationType(this.context);
        }
        msgResult.putValue("operation_type", operationType);
        msgResult.putString("version", PackageUtil.getFormattedSPayVersion());
        msgResult.putValue("version_code", 511720206);
        // The key name tells the watch how to read the value: a mandatory version made only of
        // digits, such as "10", goes under update_version_info, while an empty or non-numeric one
        // goes under update_info.
        if (!TextUtils.isEmpty(mandatoryGearVersion) && TextUtils.isDigitsOnly(mandatoryGearVersion)) {
            msgResult.putString("update_version_info", updateInfo);
        } else {
            msgResult.putString("update_info", updateInfo);
        }
        msgResult.putBoolean("update_test", isUpdateTest);
        msgResult.putBoolean("location_permission", isLocationPermissionAgreed);
        msgResult.putValue("try_after", 0);
        msgResult.putValue("network_type", networkType);
        msgResult.putString("lock_data", version);
        msgResult.putValue("data_reset_status", resetStatus);
        msgResult.putValue("retransmission_art_image_count", psArray.length());
        msgResult.putJsonArray("retransmission_art_image", psArray.toJsonArray());

        // The feature set is included only after a feature set check has recorded a timestamp
        // above zero.
        if (CardPreferences.getFeatureSetCheckTimestamp() > 0) {
            msgResult.putObject("feature_set", new SafeJsonObject(ServiceLocator2.getFeatureSetProvider().getFeatureSet()));
        }

        WpLogger.logInfo(TAG, "[PO >> RESP] Gear ResetStatus : " + resetStatusFromGear);
        WpLogger.logInfo(TAG, "[PO >> RESP] CP ResetStatus : " + msgResult.getString("data_reset_status"));
        WpLogger.logInfo(TAG, "[PO >> RESP] HELLO");
        SafeJsonObject msg = buildMessage("HELLO", msgResult, "SUCCESS");

        // The reply goes out before the companion checks below, so a watch that fails them still
        // gets a HELLO reply but changes no state here.
        IFSendCommands.getInstance().sendCommand(msg);

        if (GearPreferences.getInstance().isGearChanged()) {
            WpLogger.logInfo(TAG, "Ignore command except coming from companion gear");
            return;
        }

        String savedDidLR = PropertyStore2.getInstance().getWearableDeviceId();
        String hello_did = data.getString(MessageKeys.ID);
        // An empty saved id accepts any watch; only a saved id that differs from the hello's id
        // stops handling.
        if (!TextUtils.isEmpty(savedDidLR) && !TextUtils.equals(savedDidLR, hello_did)) {
            WpLogger.logInfo(TAG, "Ignore command except coming from companion gear by didL and didR");
            return;
        }
        // Records the current peer as valid only after both companion checks passed.
        PropertyStore2.getInstance().setValidPeerId(WearableProviderManager.getInstance().getId());

        // Only "enable", in any case, turns the lock on; any other value, including a missing one,
        // stores DISABLED.
        boolean lock = "enable".equalsIgnoreCase(lockData);
        LockInfoProvider.getInstance().setLockState(lock ? LockInfoProvider.LockState.ENABLED : LockInfoProvider.LockState.DISABLED);

        // Uses the status read before it was set to -1, so a pending reset from the phone side is
        // taken into account.
        if (handleResetRequest(resetStatusFromGear, resetStatus)) {
            return;
        }

        if (ResetUtil.checkSignOutResetNeeded(this.context)) {
            return;
        }

        // Reads the last two characters of the package id and of the watch version; the length
        // guard ensures the version has them. The pair is only logged.
        if (versionName.length() > 3) {
            String cp = DeviceUtil.getPackageId();
            String cpRevision = String.valueOf(cp.charAt(cp.length() - 2)) + String.valueOf(cp.charAt(cp.length() - 1));
            String latestRevision = String.valueOf(versionName.charAt(versionName.length() - 2)) + String.valueOf(versionName
                .charAt(versionName.length
                    () - 1));
            WpLogger.logInfo(TAG, "[PO >> RESP] revision check L/R :" + cpRevision + "/" + latestRevision);
        }

        GearState.setGearVersion(versionName);
        if (msgData.has("env")) {
            GearState.setEnvironment(msgData.getString("env"));
        }

        WpLogger.logInfo(TAG, "payment mode check : " + PropertyStore2.getInstance().getPaymentMode());

        // The token is resynced only when the watch reports -1; any other value skips the hash
        // comparison.
        if (resetStatusFromGear == -1) {
            syncJwtToken(tokenIdOnHello);
        }

        String rgearCardListTimeStamp = PropertyStore2.getInstance().getCardListUpdateTimeStamp();

        // && binds tighter than ||, so the list is refetched when the stored timestamp differs
        // from the sync key while GearState is not ready, or whenever the clear flag is set. The
        // flag is cleared first, so one request is made per flag.
        if (!rgearCardListTimeStamp.equalsIgnoreCase(syncKey) && !GearState.isReady()
                || SharedPrefsManager.getInstance().getClearSyncKey()) {
            SharedPrefsManager.getInstance().setClearSyncKey(false);
            PaymentOperation.getInstance().getCardList(null);
        }

        // Sent through the local broadcast helper, so only receivers registered with it see this
        // token renewal request.
        Intent intent = new Intent("com.samsung.android.samsungpay.gear.action.PROV_TOKENRENEWAL");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        applyWearableVersion(versionName);
    }

    /**
     * First broadcasts an app version check through the context, so receivers outside the local
     * helper can see it. A known Korean or non-Korean result answers at once. An unknown result
     * asks the host manager for the country, and a failure there falls back to the global reply.
     * Any other result sends no reply.
     */
    public void handleCountryCheck(final SafeJsonObject data) {
        Enum isGearIso = CountryISOSelector.checkKrGear(this.context);
        WpLogger.logInfo(TAG, "isKorGear : " + isGearIso.toString());

        Intent intent = new Intent().setAction("com.samsung.android.samsungpay.gear.action.CHECK_APP_VERSION");
        this.context.sendBroadcast(intent);

        if (isGearIso == CountryISOSelector.Result.TRUE) {
            handleKorHello(data);
        } else if (isGearIso == CountryISOSelector.Result.FALSE) {
            handleGlobalHello(data);
        } else if (isGearIso == CountryISOSelector.Result.UNKNOWN) {
            HostManagerRequester.getInstance().getInfoOfGearForHM(new HostRequestListener() {
                @Override
                public void onComplete(Object result) {
                    WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] onComplete");

                    // The result is cast to a map of strings, from which the helper derives the
                    // country code.
                    HashMap<String, String> values = (HashMap) result;
                    String resolvedCountryISO = HostManagerRequester.getCountryCode(context, values);

                    WpLogger.logInfo(TAG, "it is country : " + resolvedCountryISO);
                    // Only "KR", in any case, leads to the Korean reply, after the stored proved
                    // country values are reset.
                    if ("KR".equalsIgnoreCase(resolvedCountryISO)) {
                        PropertyStore2.getInstance().setPROVEDCountryISO("", "", "");
                        handleKorHello(data);
                    } else {
                        handleGlobalHello(data);
                    }
                }

                @Override
                public void onFailed(String errorMsg, Object e) {
                    WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] onFailed");
                    handleGlobalHello(data);
                }
            });
        }
    }

    /**
     * Versions of three characters or fewer, and null, are ignored, matching the length rule of
     * the revision log above.
     */
    public final void applyWearableVersion(String version) {
        if (version != null && version.length() > 3) {
            WearableFunctions.setActiveCard(version);
        }
    }

    /**
     * Sets the settings state and the auto unlock flag before the blocked check, so they change
     * even when a toast stops the launch. When pay is available the launch carries a request to
     * add a card; otherwise it opens the main screen plainly. If card capture screens are still
     * alive, they are told to close and the launch waits for them.
     */
    public void addCardFromNotification() {
        Context appContext = MediatorHolder.getApplicationContext();

        GearSettingsManager.getInstance().setState(0);
        PropertyStore2.getInstance().setAutoAppUnLockFlag(true);

        if (showToastIfBlocked(R.string.reg_toast_msg_fail_add_card)) {
            return;
        }

        final Intent launchAppIntent = new Intent();
        launchAppIntent.setClass(appContext, ActivityRouter.getSpayMainActivityClass());
        launchAppIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Without pay available, the intent has no add card extra, so the main screen opens
        // without starting card addition.
        if (SpayCommonUtils.isPayAvailable()) {
            PaymentOperation.setAddCardRequested(true);
            launchAppIntent.putExtra("ReqAddCardFromGear", true);
        } else {
            WpLogger.logInfo(TAG, "[PO <<< Noti] Need to sign in to add card.");
        }

        // A non-zero instance count means a capture screen still exists, so starting now would
        // stack the main screen on top of it.
        if (OCRBase.nInstanceCount != 0) {
            WpLogger.logInfo(TAG, "kill registration app");
            Intent killIntent = new Intent("com.samsung.android.samsungpay.gear.action.KILL_OCR");
            LocalBroadcastHelper.getInstance(appContext).sendBroadcast(killIntent);

            final Timer timer = new Timer();
            final Intent finalIntent = launchAppIntent;
            // Poll until the registration screen is gone, then launch; give up after ten attempts.
            timer.schedule(new TimerTask() {
                private int timeout = 10;
                private int attempts = 0;

                @Override
                public void run() {
                    WpLogger.logInfo(TAG, "check OCR " + OCRBase.nInstanceCount);

                    // Launches once the count reaches zero, then cancels both the task and the
                    // timer so the launch happens only once.
                    if (OCRBase.nInstanceCount == 0) {
                        WpLogger.logInfo(TAG, "delay launched");

                        appContext.startActivity(finalIntent);
                        cancel();
                        timer.cancel();

                        acquireWakeLock();
                        Activity activity = MediatorHolder.getActivity();
                        if (activity != null) {
                            KeyguardManager km =
                                (KeyguardManager) MediatorHolder.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
                            km.requestDismissKeyguard(activity, null);
                        }
                    }

                    // The first run is 200 ms after scheduling and the next ones every 300 ms. The
                    // 11th run, at 200 + 10 × 300 = 3200 ms, pushes attempts to 11 and stops
                    // polling without launching.
                    attempts++;
                    if (attempts > timeout) {
                        cancel();
                        timer.cancel();
                        WpLogger.logWarning(TAG, "give up");
                    }
                }
            }, 200L, 300L);
        } else {
            WpLogger.logInfo(TAG,

                "launched");
            // No capture screen is open, so the launch happens at once with the screen woken
            // first.
            acquireWakeLock();
            appContext.startActivity(launchAppIntent);

            Activity activity = MediatorHolder.getActivity();
            if (activity != null) {
                KeyguardManager km =
                    (KeyguardManager) MediatorHolder.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
                km.requestDismissKeyguard(activity, null);
            }
        }
    }

    /**
     * Acts on the watch's report about its TPK package; an unrecognised cause changes nothing.
     * Install success asks for the app version, sets status 2, stops the version timer and clears
     * the updating flag. Install start sets progress to 100 and records the start time. Download
     * failure sets status 3 and clears the updating flag. Download success only sets progress to
     * 100.
     */
    public void handleTpkStatus(final SafeJsonObject data) {
        SafeJsonObject msgData = data.getJsonObject(MessageKeys.MSG_DATA);
        String cause = msgData.getString("cause");

        switch (cause) {
            case "install_success":
                WpLogger.logInfo(TAG, "Gear - Install TPK is successful");

                PaymentOperation.getInstance().getAppVersion();
                TpkUtils.getInstance().setInstallStatus(2);
                TpkUtils.getInstance().cancelTimer("checkPaVersion");
                GearPreferences.getInstance().setGearUpdating(false);
                break;

            case "install_start":
                WpLogger.logInfo(TAG, "Gear - Install TPK is started");

                TpkUtils.getInstance().setDownloadProgress(100);
                TPKUpdateChecker.getInstance().updateStartInstallTime();

                // Only for a Korean proved country are registered callbacks told that the TPK
                // update started, with state 1.
                if ("KR".equalsIgnoreCase(PropertyStore2.getInstance().getPROVEDCountry().countryIso)) {
                    Bundle bd = new Bundle();
                    bd.putString("appId", AppType.TPK.toString());
                    bd.putInt("state", 1);
                    ReceiveFromMobileService.notifyCallbacks("updateApps", true, bd);
                }
                break;

            case "download_fail":
                WpLogger.logDebug(TAG, "Gear - Fail to download TPK");

                TpkUtils.getInstance().setInstallStatus(3);
                GearPreferences.getInstance().setGearUpdating(false);
                break;

            case "download_success":
                WpLogger.logInfo(TAG, "Gear - Download TPK is completed");

                TpkUtils.getInstance().setDownloadProgress(100);
                break;

            case "download":
                // Progress reports are dropped entirely when progress display is not supported.
                if (!TpkUtils.getInstance().isSupportDownloadProgress()) {
                    return;
                }

                try {
                    int downloadProgress = Integer.parseInt(msgData.getString("progress"));
                    WpLogger.logInfo(TAG, "Gear - Downloading TPK - " + downloadProgress);

                    // Progress arriving while no update is marked as running means the watch
                    // started the download itself, so the phone starts installing the WATER app to
                    // match.
                    if (!GearPreferences.getInstance().isGearUpdating()) {
                        WpLogger.logInfo(TAG, "Start download from watch side");
                        AppStoreVersionManager.AppInfo appInfo = AppStoreVersionManager.getInstance().getAppInfo(AppType.WATER);
                        DownloadAndInstallServiceHelper.sendInstallWaterIntent(this.context, appInfo);
                    }

                    TpkUtils.getInstance().setDownloadProgress(downloadProgress);

                    // Reports status 1 with the current progress against a maximum of 100.
                    DownloadAndInstallServiceHelper.sendBroadcastStatus(1, AppType.TPK.toString(),
                        downloadProgress, 100L);
                } catch (Exception e) {
                    WpLogger.logDebug(TAG, e.toString());
                }
        }
    }

    /**
     * The phone reports its package id as the version string.
     */
    public void sendAppVersion() {
        SafeJsonObject sendData = new SafeJsonObject();
        sendData.putString("version", DeviceUtil.getPackageId());

        SafeJsonObject eventToReMessage = buildMessage("GET_APP_VERSION", sendData, "SUCCESS");
        IFSendCommands.getInstance().sendCommand(eventToReMessage);
    }

    /**
     * Does nothing when the watch has changed. Otherwise a new thread waits 2000 ms, then clears
     * data for statuses 1 to 7 and marks the country code invalid; other values change nothing.
     * Called after the DATA_RESET reply, so the clearing starts at least 2 s after the reply is
     * sent.
     */
    public void handleResetCheck(final SafeJsonObject request) {
        if (!GearPreferences.getInstance().isGearChanged()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    SafeJsonObject data = request.getJsonObject(MessageKeys.MSG_DATA);
                    // A missing status counts as 2, so a request without one still clears data.
                    int status = data.getInt("data_reset_status", 2);
                    switch (status) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            Context appContext = MediatorHolder.getApplicationContext();
                            CountryCodeProvider.getInstance().setValid(false);
                            ResetUtil.clearDataWithNoneSet(appContext, status, false, false, true);
                            WpLogger.logInfo(TAG,
                                "GearDeviceChangeCheckerGbl ]]]========================================================");
                            String newGearSerialNumber = GearPreferences.getInstance().getSerialNumber();
                            String prevGearSerialNumber = GearPreferences.getInstance().getPrevGearSerialNumber();
                            WpLogger.logAsVerbose(TAG, "GearDeviceChangeCheckerGbl ]]]- newGearSerialNumber is "
                                + newGearSerialNumber);
                            WpLogger.logAsVerbose(TAG, "GearDeviceChangeCheckerGbl ]]] - prevGearSerialNumber is "
                                + prevGearSerialNumber);
                            WpLogger.logAsVerbose(TAG,
                                "GearDeviceChangeCheckerGbl ]]]========================================================");
                            break;
                    }
                }
            }).start();
        }
    }

    /**
     * Echoes the requested status back; the reply says ERROR_UNKNOWN only when the result object
     * is empty. The reply is sent before handleResetCheck, so the watch hears back before any data
     * is cleared.
     */
    public void handleDataReset(SafeJsonObject data) {
        SafeJsonObject msgData = data.getJsonObject(MessageKeys.MSG_DATA);
        SafeJsonObject msgResult = new SafeJsonObject();
        msgResult.putString("data_reset_status", msgData.getString("data_reset_status"));

        SafeJsonObject msg = buildMessage("DATA_RESET", msgResult, msgResult.isEmpty() ?
            "ERROR_UNKNOWN" : "SUCCESS");

        IFSendCommands.getInstance().sendCommand(msg);
        handleResetCheck(data);
    }

    /**
     * First stores the watch's feature list, then replies with the phone's features as a count and
     * an array, and finally asks PaymentOperation for the function list.
     */
    public void handleGetFunctionList(SafeJsonObject data) {
        WearableFunctions.importFeatureList(data);

        SafeJsonObject msgData = new SafeJsonObject();
        PsonArray featureListArray = buildFeatureList();
        msgData.putValue("count", featureListArray.length());
        msgData.putJsonArray("features", featureListArray.toJsonArray());

        SafeJsonObject msg = buildMessage("GET_FUNCTION_LIST", msgData, "SUCCESS");
        IFSendCommands.getInstance().sendCommand(msg);

        PaymentOperation.getInstance().getFunctionList();
    }

    /**
     * Sends the stored policy update date under "timestamp".
     */
    public void sendPolicyTimestamp() {
        SafeJsonObject sendData = new SafeJsonObject();
        sendData.putString("timestamp", PropertyStore2.getInstance().getPolicyUpdateDate());

        SafeJsonObject eventToReMessage = buildMessage("GET_POLICY_TIMESTAMP", sendData, "SUCCESS");
        IFSendCommands.getInstance().sendCommand(eventToReMessage);
    }

    /**
     * Sends fixed values for most fields: network type 1, empty lock data, reset status -1 and an
     * empty art list. Unlike the global reply, it changes no local state after sending, apart from
     * the saved version and init timestamp.
     */
    public final void handleKorHello(final SafeJsonObject data) {
        WpLogger.logInfo(TAG, "Kor Hello Response");
        GearInterfaceHelper.saveGearVersionAndInitTimestamp(data);

        SafeJsonObject msgData = data.getJsonObject(MessageKeys.MSG_DATA);
        String versionName = null;
        // The watch version is stored only when the hello carries one; version_code wins when both
        // are present.
        if (msgData.has("version")) {
            versionName = msgData.getString("version");
            GearState.setGearVersion(msgData.has("version_code") ? msgData.getString("version_code") : versionName);
        }

        String version = null;
        String newGearVersion = PackageUtil.getPreferredGearVersion();
        String mandatoryGearVersion = SharedPrefsManager.getInstance().getLastGearMandatoryVersion();
        // Uses the same "0" or "new,mandatory" rule and the same choice of key name as the global
        // reply.
        if (newGearVersion == null || newGearVersion.isEmpty()) {
            version = "0";
        } else {
            version = newGearVersion + "," + mandatoryGearVersion;
        }

        SafeJsonObject msgResult = new SafeJsonObject();
        PsonArray psArray = new PsonArray();

        msgResult.putString("version", PackageUtil.getFormattedSPayVersion());
        msgResult.putValue("version_code", 511720206);
        if (!TextUtils.isEmpty(mandatoryGearVersion) && TextUtils.isDigitsOnly(mandatoryGearVersion)) {
            msgResult.putString("update_version_info", version);
        } else {
            msgResult.putString("update_info", version);
        }
        msgResult.putValue("try_after", 0);
        msgResult.putValue("network_type", 1);
        msgResult.putString("lock_data", "");
        msgResult.putValue("data_reset_status", -1);
        msgResult.putValue("retransmission_art_image_count", psArray.length());
        msgResult.putJsonArray("retransmission_art_image", psArray.toJsonArray());

        SafeJsonObject msg = buildMessage("HELLO", msgResult, msgResult.isEmpty() ?
            "ERROR_UNKNOWN" : "SUCCESS");

        IFSendCommands.getInstance().sendCommand(msg);
    }

    /**
     * Wakes the screen first, whatever the reason. A changed watch whose country does not match
     * only opens the main screen. Otherwise the reason picks the action, and some reasons also
     * depend on feature flags or on an id in the data.
     */
    public void handleLaunchApp(final SafeJsonObject data) {
        SafeJsonObject eventData = data.getJsonObject(MessageKeys.MSG_DATA);

        String eventName = eventData.getString("reason");
        WpLogger.logInfo(TAG, "[PO << NOTI] Launch App : " + eventName);

        Context appContext = MediatorHolder.getApplicationContext();
        acquireWakeLock();

        // Both conditions must hold; a changed watch with a matching country still goes through
        // the reason switch.
        if (GearPreferences.getInstance().isGearChanged() && !SpayCommonUtils.isCountryIsoMatched()) {
            launchMainActivity();
            return;
        }

        switch (eventName) {
            case "add_card":
                WpLogger.logInfo(TAG, "NOTI ADD_CARD");
                addCardFromNotification();
                break;

            // Marks the launch as coming from the watch before the sign-in launch runs on its own
            // thread.
            case "sign_in":
                WpLogger.logInfo(TAG, "NOTI SIGN_IN");
                GearPreferences.getInstance().setLaunchFromWatch(true);
                launchAppForSignIn(data);
                break;

            case "cn_add_transit_card":
                WpLogger.logAsVerbose(TAG, "NOTI ADD TRANSIT CARD");
                if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_TRANSIT_CARD")) {
                    ServiceLocator2.getTransitCardService().onAddCard();
                }
                break;

            case "cn_reload_transit":
                // A reload needs the card's aid; without it only a log line is written.
                if (!eventData.isNullValue("aid")) {
                    String aid = eventData.getString("aid");
                    if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_TRANSIT_CARD")) {
                        ServiceLocator2.getTransitCardService().onReloadCard(aid);
                    }
                } else {
                    WpLogger.logInfo(TAG, "aid is not exist");
                }
                break;

            case "cn_add_door_key":
                WpLogger.logAsVerbose(TAG, "NOTI ADD ACCESS CARD");
                if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_ACCESS_CARD")) {
                    ServiceLocator2.getAccessCardService().onAddCard();
                }
                break;

            case "enter_signature":
                // The signature screen needs the card's enrollment id; without it nothing opens.
                if (!eventData.isNullValue("enrollment_id")) {
                    String cardId = eventData.getString("enrollment_id");
                    AddSignatureLauncher.launchAddSignatureActivity(appContext, cardId);
                } else {
                    WpLogger.logInfo(TAG, "id is not exist");
                }
                break;

            case "refresh_token":
                launchMainActivity();
                break;

            case "fmm_unlock":
                launchMainActivity();
                break;

            case "set_default_transit_card":
                launchWithTransitDefault();
                break;

            default:
                // Any other reason with an enrollment id is passed on as an event named after the
                // reason. Without an id, only a non-Korean watch opens the main screen; a Korean
                // watch gets nothing.
                if (!eventData.isNullValue("enrollment_id")) {
                    String cardId = eventData.getString("enrollment_id");
                    EventRelayHolder.getInstance().notifyStringEvent(eventName, cardId);
                } else {
                    if (CountryISOSelector.checkKrGear(this.context) != CountryISOSelector.Result.TRUE) {
                        launchMainActivity();
                    }
                }
                break;
        }
    }
}
