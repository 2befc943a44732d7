/*
 * Holds the shared lifecycle of payment operations and the set of requests a concrete
 * implementation must serve. getOrCreate caches one instance per PaymentOperationType in INSTANCES
 * and builds missing ones through DynamicPaymentOperationFactory; getInstance prefers
 * currentInstance when it is set. initCore and releaseCore form a reference-counted pair keyed by
 * the ids in referenceIds. The first init marks the state unready, refreshes push handling, sends
 * a hello right away or once the connection comes up, and starts SubFramework; the last release
 * resets flags and lock state and drops the connection listener. The static flags are shared by
 * all instances.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.common.provider.ConnectionProvider;
import com.samsung.android.samsungpay.gear.common.provider.GearConnectionProvider;
import com.samsung.android.samsungpay.gear.common.provider.GearSettingsManager;
import com.samsung.android.samsungpay.gear.common.provider.LockInfoProvider;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BillingInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.PushMessageApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.VerifyIdvInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.wrapper.SubFramework;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.GearState;
import unnamed.PropertyStore2;
import unnamed.RequestState;
import unnamed.WpLogger;

public abstract class PaymentOperation {
    public static final String CLASS_NAME = PaymentOperation.class.getName();
    /**
     * One cached instance per type, sized to the number of enum constants and filled by
     * getOrCreate under its class lock.
     */
    public static final HashMap<PaymentOperationType, PaymentOperation> INSTANCES =
            new HashMap<>(PaymentOperationType.values().length);
    /**
     * Ids of callers that ran initCore with a positive id; releaseCore tears down only once this
     * set is empty.
     */
    public final HashSet<Integer> referenceIds = new HashSet<>();
    /**
     * When non-null, getInstance returns this instead of detecting the type.
     */
    public static PaymentOperation currentInstance = null;
    /**
     * Static, so a skip request covers every instance. It is checked before each hello in initCore
     * and onConnectionStateChanged, and the last releaseCore clears it.
     */
    public static boolean syncSkipRequested;
    public static boolean addCardRequested;
    /**
     * Set by initCore and cleared when releaseCore drops the last reference.
     */
    public boolean initialized = false;
    /**
     * Built once per instance, so the same object is passed to both addListener and
     * removeListener; it forwards each state change to onConnectionStateChanged.
     */
    public ConnectionProvider.Listener connectionListener = state -> onConnectionStateChanged(state);

    /**
     * Callback for request outcomes; both methods carry the result, the request status, an error
     * code and the RequestState.
     */
    public interface ResultListener {
        void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState gsm);
        void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState gsm);
    }

    /**
     * Fast path without locking: a set currentInstance is returned as is; otherwise the type is
     * detected and then looked up or created.
     */
    public static PaymentOperation getInstance() {
        if (currentInstance != null) {
            return currentInstance;
        }
        return PaymentOperation.getOrCreate(PaymentOperationType.detect());
    }

    /**
     * Synchronized so two callers racing on the same type share one instance. UNKNOWN is rejected
     * before the map is touched, and a cache miss is built through DynamicPaymentOperationFactory,
     * which throws for any type other than the global one.
     */
    public static synchronized PaymentOperation getOrCreate(PaymentOperationType detectedType) {
        if (detectedType == PaymentOperationType.PAYMENT_OPERATION_TYPE_UNKNOWN) {
            throw new IllegalStateException("Can't find type. please check whether it is defined");
        }

        PaymentOperation paymentOperation = INSTANCES.get(detectedType);
        if (paymentOperation == null) {
            paymentOperation = DynamicPaymentOperationFactory.create(detectedType);
            INSTANCES.put(detectedType, paymentOperation);
        }
        return paymentOperation;
    }

    /**
     * Only positive ids are tracked, so initCore(0) leaves referenceIds untouched and a later
     * releaseCore may tear down at once. Example: initCore(5) then initCore(7) gives the set {5,
     * 7}.
     */
    public void initCore(int initRefId) {
        if (initRefId > 0) {
            this.referenceIds.add(initRefId);
        }
        WpLogger.log(CLASS_NAME, "[PO] core init");
        this.initialized = true;
        Context applicationContext = MediatorHolder.getApplicationContext();

        // Reset before the connection check, so a later CONNECTED event does not skip the hello
        // because of a ready state left over from earlier.
        GearState.setReady(false);
        String paymentPlatform = PropertyStore2.getInstance().getWearableDeviceId();

        // A missing or empty wearable device id resets the settings state to FALSE.
        if(paymentPlatform == null || paymentPlatform.isEmpty()) {
            GearSettingsManager.getInstance().setState(GearSettingsManager.BooleanState.FALSE);
        }
        PaymentOperationPushManager.getInstance().refresh();

        // Already connected: the hello is sent now unless a skip was requested. Not connected: the
        // listener is registered so that onConnectionStateChanged sends the hello on CONNECTED.
        if (GearConnectionProvider.getInstance().isConnected()) {
            if (syncSkipRequested == false) {
                sendHello();
            } else {
                WpLogger.w(CLASS_NAME, "initial sync canceled. synced = " + GearState.isReady() + " skip requested = " + syncSkipRequested);
            }
        } else {
            GearConnectionProvider.getInstance().addListener(connectionListener);
        }
        // Runs in every branch, whether or not a hello was sent.
        SubFramework.start(applicationContext);
    }

    /**
     * Example: with {5, 7}, releaseCore(5) leaves {7} and returns early, and releaseCore(7)
     * empties the set and runs the teardown below. Removing an id that was never added changes
     * nothing, but the teardown still runs if the set is already empty.
     */
    public void releaseCore(int initReturnRefId) {
        WpLogger.i(CLASS_NAME, "[PO] core release");
        this.referenceIds.remove(initReturnRefId);
        if(!this.referenceIds.isEmpty()) {
            WpLogger.i(CLASS_NAME, "[PO] still has reference");
            return;
        }

        this.initialized = false;
        // Clears the static skip flag so the next initCore sends its hello again.
        setSyncSkipRequested(false);
        LockInfoProvider.getInstance().setLockState(LockInfoProvider.LockState.UNKNOWN);
        GearSettingsManager.getInstance().update(3);

        // Removing the listener stops a later CONNECTED event from triggering a hello.
        // SubFramework keeps running here until shutdownSubFramework is called.
        GearConnectionProvider.getInstance().removeListener(connectionListener);
    }

    /**
     * Skips the shutdown when SubFramework.getInstance returns null.
     */
    public void shutdownSubFramework() {
        SubFramework subFramework = SubFramework.getInstance();
        if (subFramework != null) {
            subFramework.shutdown();
        }
    }

    /**
     * Only CONNECTED is acted on; other states are logged and ignored. The hello is skipped when
     * the device is already ready or a skip was requested, so repeated CONNECTED events do not
     * resend it once the device is ready.
     */
    private void onConnectionStateChanged(ConnectionProvider.State state) {
        WpLogger.i(CLASS_NAME, "onChanged - " + state);
        if (state == GearConnectionProvider.ConnectionState.CONNECTED) {
            if (GearState.isReady() || syncSkipRequested) {
                WpLogger.w(CLASS_NAME, "initial sync canceled. synced = " + GearState.isReady() + " skip requested = " + syncSkipRequested);
                return;
            }

            sendHello();
        }
    }

    public static void setSyncSkipRequested(boolean skip) {
        syncSkipRequested = skip;
    }

    /**
     * The watch asked to add a card; the main screen is being opened for it.
     */
    public static void setAddCardRequested(boolean requested) {
        addCardRequested = requested;
    }

    /**
     * Request methods implemented by PaymentOperationDpo; those with a ResultListener argument
     * hand it on to the command that handles the request.
     */
    public abstract int resetPaymentFramework(int paymentFrameworkState, ResultListener resultListener);
    public abstract  boolean isAvailable(PaymentOperationStatus.EStatus requestCommand);
    public abstract int executeCommand(PaymentOperationStatus.EStatus requestCommand, Object inputObject);
    public abstract int executeRequest(PaymentOperationStatus.EStatus requestCommand, ResultListener resultListener, Object... params);
    public abstract int processPushMessage(PushMessageApp pushMessageApp, ResultListener resultListener);
    public abstract int getCardAttribute(String idvId, boolean isForceUpdate, ResultListener listener);
    public abstract int refreshIdv(String idvName, ResultListener listener);
    public abstract int selectIdv(IdvInfoVO idvInfoVO, ResultListener listener);
    public abstract int updateBinAttribute(String s, String s_2, ResultListener resultListener);
    public abstract int setPin(String cardId, String pin, ResultListener listener);
    public abstract int getAvailableCardBrandList(ResultListener listener);
    public abstract int getCardList(ResultListener listener);
    public abstract int getCardAttributeBrand(String cardId, ResultListener listener);
    public abstract int getTokenData(String cardBrand, ResultListener listener);
    public abstract int validateIdv(VerifyIdvInfoApp verifyIdvInfoApp, ResultListener listener);
    public abstract int deleteCard(CardInfoVO cardInfoVO, ResultListener listener);
    public abstract int deleteImportableCards(CardInfoVO cardInfoVO, Bundle transferredCardBrand, ResultListener listener);
    public abstract int setTransitDefault(String cardId, ResultListener listener);
    public abstract int enrollCard(EnrollCardInfoApp enrollCardInfoApp, BillingInfoApp billingInfoApp, ResultListener resultListener);
    public abstract int recoverCashCard(ResultListener listener);
    public abstract int checkPrivateLock(ResultListener listener);
    public abstract int enablePrivacyLock();
    public abstract int refreshTokenLockStatus(String accessToken);
    public abstract int getTransactionDetails(String cardId, long timestamp, int count, ResultListener listener);


    /**
     * Requests with no listener argument; the implementation passes null as the listener.
     */
    public abstract int bye();
    public abstract int isCaAlive();
    public abstract int sendHello();

    public abstract void getBmsStatus(ResultListener listener);

    /**
     * The one request that returns a String rather than an int.
     */
    public abstract String getConfig(String key, ResultListener listener);
    public abstract int setJwtToken(String token, ResultListener listener);
    public abstract int changeMstConfig(String key, String payload);
    public abstract int requestSetConfig(String name, String value, ResultListener listener);
    public abstract int setDefaultPayApp(ResultListener listener);
    public abstract int setFmmLockStatus(String call);
    public abstract int getDeviceInfo(ResultListener listener);
    public abstract int getFunctionList();
    public abstract int getAppVersion();
    public abstract int turnOnNfc(ResultListener listener);
    public abstract int acceptTnc(String id, boolean isAccepted, ResultListener listener);
    public abstract int notifyStatusUpdated(boolean isUnlocked);
    public abstract int getPaymentPresentationMode(ResultListener listener);
    public abstract int enrollCardSdk(EnrollCardInfoSDK enrollCardInfoSDK, BillingInfoApp billingInfoApp, ResultListener listener);
    public abstract int requestStoreUserSignature(String cardBrand, byte[] mSignature, long timestamp, ResultListener listener);
    public abstract int importCards(Bundle cardList, ResultListener listener);
    public abstract int getTransitStatus(ResultListener listener);
    public abstract int setTransitStatus(int state, ResultListener listener);
    public abstract int getTransitionHistory(String cardBrand, ResultListener listener);
    public abstract int getLogs(String fileProvider, ResultListener listener);
}
