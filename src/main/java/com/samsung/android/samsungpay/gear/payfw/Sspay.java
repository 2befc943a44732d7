/*
 * Exposes the payment framework as a single remote service object and forwards each remote call to
 * one SspayImpl, but only after initialization has succeeded. The constructor queues a PREPROCESS
 * message on a main-looper handler, which unzips the TA files and creates impl. The first
 * initialize() call queues an INIT message, which creates the Device, registers seven TA
 * controllers with PaymentTZServiceIF, runs impl.initialize and then tells every waiting callback
 * the result. Each callback told of success adds one to a reference count, and deinitialize()
 * tears impl down only when that count falls back to zero. Before success, the forwarders return
 * SSPAY_ERROR_NOT_INITIALIZED or a neutral default, and a failed initialization ends the process.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.IPaymentServiceIFCallback;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.PaymentTZServiceIF;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAController;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TACopyUtil;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.amex.AmexTAController;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.authw.AuthWTAController;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.cncc.CNCCTAController;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.discover.DcTAController;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.idemia.IdemiaTAController;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.mastercard.McTAController;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.visa.VisaTAController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.CardState;
import unnamed.AppLogger;

public class Sspay extends ISspay.Stub {
    public static final String TAG = "PF." + Sspay.class.getSimpleName();
    /**
     * Message codes understood by the handler below, and the steps they trigger.
     */
    public static final int PREPROCESS = 1;
    public static final int INIT = 2;
    public static final int INIT_CALLBACK = 3;
    /**
     * Created eagerly when the class loads, so the constructor's use of ServiceContext.get() needs
     * the service context to be available before this class is first touched.
     */
    public static final Sspay instance = new Sspay();
    /**
     * Set only by initializePFService from impl.initialize's result, and cleared only by
     * deinitialize when the reference count reaches zero; the forwarders read it without taking
     * the object lock.
     */
    public boolean mInitialized = false;
    /**
     * True from the call that posts INIT until notifyInitializationComplete runs, so overlapping
     * initialize() calls queue their callbacks instead of posting INIT again.
     */
    public boolean mInitializing = false;
    /**
     * Counts the callbacks that were told of success. For example, two clients that initialize and
     * are both notified bring it to 2; the first deinitialize leaves 1 and does nothing more, and
     * the second reaches 0 and deinitializes impl.
     */
    public final AtomicInteger mRefCount = new AtomicInteger(0);
    /**
     * Callbacks waiting for the result of the current initialization round; emptied after every
     * notification so that each callback is answered once.
     */
    public final ArrayList<IInitializationCallback> mCallback = new ArrayList<>();
    /**
     * Assigned by preProcess only when the TA unzip succeeds; init treats a null here as fatal.
     */
    public SspayImpl impl;
    public Device device;

    /**
     * Returns the eagerly built instance; the null check only logs a warning and still returns the
     * field.
     */
    public static synchronized Sspay getInstance() {
        if (instance == null)
            AppLogger.warn(TAG, "Sspay instance is null");

        return instance;
    }

    /**
     * Builds impl on first use and returns the same object afterwards; its only caller is
     * preProcess, which runs on the main looper.
     */
    private SspayImpl getSspayImplInstance() {
        AppLogger.enter(TAG, "getSspayImplInstance");
        if (impl == null) {
            impl = new SspayImpl();
        }
        AppLogger.exit(TAG, "getSspayImplInstance");
        return impl;
    }

    /**
     * Runs PREPROCESS, INIT and INIT_CALLBACK work on the main looper thread, so the
     * initialization steps are serialized there in the order they were posted.
     */
    public Handler handler = null;

    public Sspay() {
        AppLogger.info(TAG, "init begin");
        // Raises the main looper thread to Thread.MAX_PRIORITY, which is 10, before any work is
        // queued on it.
        ServiceContext.get().getMainLooper().getThread().setPriority(Thread.MAX_PRIORITY);
        handler = new Handler(ServiceContext.get().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PREPROCESS:
                        preProcess();
                        break;
                    case INIT:
                        init();
                        break;
                    case INIT_CALLBACK:
                        notifyInitializationComplete();
                        break;
                    default:
                        AppLogger.warn(TAG, "unknown mag: " + msg.what);
                }
            }
        };
        // Queued in the constructor, so it sits ahead of any INIT that initialize() posts later to
        // the same handler; the TA unzip and impl creation therefore finish before init runs.
        handler.sendEmptyMessage(PREPROCESS);
        AppLogger.info(TAG, "init end");
    }

    @Override
    public synchronized void initialize(IInitializationCallback callback) throws RemoteException {
        AppLogger.enter(TAG, "initialize");
        mCallback.add(callback);
        if (mInitialized) {
            // The list was emptied after the earlier round, so this notifies only the callbacks
            // added since then, normally just the one added above, and increments the count for
            // each.
            notifyInitializationComplete();
        } else if (mInitializing) {
            AppLogger.info(TAG, "initialization of the PF in progress");
        } else {
            AppLogger.info(TAG, "initialization of the PF started");
            mInitializing = true;
            // INIT is handled asynchronously on the looper, so this method returns before
            // initialization finishes and the result reaches the client only through onComplete.
            handler.sendEmptyMessage(INIT);
        }
    }

    @Override
    public synchronized int deinitialize() throws RemoteException {
        AppLogger.enter(TAG, "deinitialize");
        int errorCode = 0;
        if (mInitialized) {
            if (mRefCount.decrementAndGet() == 0) {
                // The flag is cleared before impl is torn down, so forwarders that check it
                // afterwards stop calling into impl.
                mInitialized = false;
                errorCode = impl.deinitialize();
            }
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int startPay(long authenticationId, int protocol) {
        AppLogger.enter(TAG, "startPay");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.startPay(authenticationId, protocol);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int stopPay() {
        AppLogger.enter(TAG, "stopPay");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.stopPay();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int registerWallet(String appId, String serviceId, String key, String reserved) {
        AppLogger.enter(TAG, "registerWallet");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.registerWallet(appId, serviceId, key, reserved);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int setServerEndpoint(ServerEndpoint endpoint) {
        // A null endpoint throws NullPointerException here, before the initialization check is
        // reached.
        AppLogger.enter(TAG, "setServerEndpoint: endpoint: " + endpoint.toString());
        int errorCode;
        if (this.mInitialized) {
            // Only the endpoint's integer value is passed to impl, not the enum itself.
            errorCode = impl.setServerEndpoint(endpoint.getValue());
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    /**
     * Plain read of the flag without taking the lock, for callers in the same process.
     */
    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public int setUserInformation(String userId, String emailId, String phoneNumber, String countryCode,
            String displayName, String generalZipCode, String specificPlaceCode,
            String requestDate, String cardAddDate,
            String ntName, String deviceModel) {
        AppLogger.enter(TAG, "setUserInformation");
        int errorCode;
        if (mInitialized) {
            // All eleven strings go to impl in the same order they were received.
            errorCode = impl.setUserInformation(userId, emailId, phoneNumber,
                    countryCode, displayName, generalZipCode,
                    specificPlaceCode, requestDate, cardAddDate, ntName, deviceModel);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int processPushMessage(String pushMessage) {
        AppLogger.enter(TAG, "processPushMessage");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.processPushMessage(pushMessage);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int selectCard(String cardId, ISelectCardCallback callback) {
        AppLogger.enter(TAG, "selectCard: cardId: " + cardId);
        int errorCode;
        if (mInitialized) {
            errorCode = impl.selectCard(cardId, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int setParentInformation(String parentAppId, String deviceModel, String MBRId, String serviceCode,
            String companionAppId, String companionAppDeviceModel, boolean isProvisioned) {
        AppLogger.enter(TAG, "setParentInformation");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.setParentInformation(parentAppId, deviceModel, MBRId, serviceCode, companionAppId,
                    companionAppDeviceModel, isProvisioned);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int setPaymentAccessToken(String accessToken) {
        AppLogger.enter(TAG, "setPaymentAccessToken");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.setPaymentAccessToken(accessToken);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int doAuthentication(long authenticationId, IAuthenticationCallback callback) {
        AppLogger.enter(TAG, "doAuthentication");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.doAuthentication(authenticationId, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int cleanupAuthentication(long authenticationId) {
        AppLogger.enter(TAG, "cleanupAuthentication");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.cleanupAuthentication(authenticationId);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int getSupportedPressentationMode() {
        AppLogger.enter(TAG, "getSupportedPressentationMode");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.getSupportedPresentationMode();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = PresentationModes.UNKNOWN.getValue();
        }
        return errorCode;
    }

    @Override
    public int wsmProcessRequest(String request, IWsmCallback callback) {
        AppLogger.enter(TAG, "wsmProcessRequest");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.wsmProcessRequest(request, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int notifyDeviceInitialized(InitializeType type, INotifyDeviceInitializedCallback callback) {
        AppLogger.enter(TAG, "notifyDeviceInitialized");
        int errorCode;
        if (mInitialized) {
            // The tap-and-go state is told about device initialization before impl handles the
            // call, and this happens whatever code impl then returns.
            CardState.tapNGo.onDeviceInitialized();
            // The InitializeType enum is reduced to its integer value for impl.
            errorCode = impl.notifyDeviceInitialized(type.getValue(), callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int initializeApp() {
        AppLogger.enter(TAG, "initializeApp");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.initializeApp();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int finalizeApp() {
        AppLogger.enter(TAG, "finalizeApp");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.finalizeApp();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public String getDeviceId() {
        AppLogger.enter(TAG, "getDeviceId");
        // An empty string is returned when not initialized, the same value impl itself could
        // return.
        String errorCode = "";
        AppLogger.debug(TAG, "getDeviceId");
        if (mInitialized) {
            errorCode = impl.getDeviceId();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
        }
        return errorCode;
    }

    @Override
    public String getGearDeviceId() {
        AppLogger.enter(TAG, "getGearDeviceId");
        String errorCode = "";

        if (mInitialized) {
            errorCode = impl.getGearDeviceId();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
        }
        return errorCode;
    }

    @Override
    public int getWarrantyBitStatus() {
        AppLogger.enter(TAG, "getWarrantyBitStatus");
        // -1 is the result whenever the service is not initialized.
        int errorCode = -1;
        if (mInitialized) {
            errorCode = impl.getWarrantyBit();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
        }
        return errorCode;
    }

    @Override
    public int setTapNGoDefaultCard(String cardId, ITapNGoCallback callback) {
        AppLogger.enter(TAG, "setTapNGoDefaultCard: cardId: " + cardId);
        int errorCode;
        if (mInitialized) {
            // The default-card flag is set to true before impl is called and stays set even if
            // impl then returns an error.
            CardState.tapNGo.setDefaultCard(true);
            errorCode = impl.setTapNGoDefaultCard(cardId, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public void clearTapNGoDefaultCard(ITapNGoCallback callback) {
        AppLogger.enter(TAG, "clearTapNGoDefaultCard");
        if (mInitialized) {
            CardState.tapNGo.setDefaultCard(false);
            impl.clearTapNGoDefaultCard(callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
        }
    }

    @Override
    public void sendSignInStatusToPMS(boolean isSignedIn) {
        AppLogger.enter(TAG, "sendSignInStatusToPMS");
        AppLogger.debug(TAG, "sendSignInStatusToPMS()- isSignedIn: " + isSignedIn);
        final PaymentTZServiceIF pmsService = PaymentTZServiceIF.getInstance();
        AppLogger.debug(TAG, "sendSignInStatusToPMS()- pmsService initialized: " + pmsService.isInitialized());
        if (pmsService.isInitialized()) {
            pmsService.setSignInStatus(isSignedIn);
        } else {
            pmsService.setPaymentServiceIFCallback(new IPaymentServiceIFCallback() {
                @Override
                public void onInitialized() {
                    AppLogger.debug(TAG, "sendSignInStatusToPMS()- pmsService initialized now, sending sign in status");
                    pmsService.setSignInStatus(isSignedIn);
                }
            });
        }
    }

    @Override
    public long getLastUnlockTime() {
        AppLogger.enter(TAG, "getLastUnlockTime");
        long errorCode = 0;
        final PaymentTZServiceIF pmsService = PaymentTZServiceIF.getInstance();
        AppLogger.debug(TAG, "getLastUnlockTime()- pmsService initialized: " + pmsService.isInitialized());
        if (pmsService.isInitialized()) {
            try {
                errorCode = pmsService.getLastUnlockTime();
            } catch (Exception | Error e)
            {
                AppLogger.error(TAG, "exception in getLastUnlockTime() - " + e.getMessage(), e);
            }
        }
        return errorCode;
    }

    @Override
    public int tokenNotifyClientConnected(ITokenNotifyClientConnectedCallback callback) {
        AppLogger.enter(TAG, "tokenNotifyClientConnected");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenNotifyClientConnected(callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int tokenSetNotificationCallback(ITokenNotificationCallback callback) {
        AppLogger.enter(TAG, "tokenSetNotificationCallback");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenSetNotificationCallback(callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public void tokenUnsetNotificationCallback() throws RemoteException {
        AppLogger.enter(TAG, "tokenUnsetNotificationCallback");
        if (mInitialized) {
            impl.tokenUnsetNotificationCallback();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
        }
    }

    @Override
    public int tokenGetUserCards(ITokenGetUserCardsCallback callback) {
        AppLogger.enter(TAG, "tokenGetUserCards");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenGetUserCards(callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int tokenGetCardData(String serviceId, ITokenGetCardDataCallback callback) {
        AppLogger.enter(TAG, "tokenGetCardData");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenGetCardData(serviceId, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int tokenGetCacheCardData(String[] serviceIds, ITokenGetCacheCardDataCallback callback) {
        AppLogger.enter(TAG, "tokenGetCardData");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenGetCacheCardData(serviceIds, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int tokenEnrollEncryptedCard(String serviceId, String dataPackage, ITokenEnrollCallback callback) {
        AppLogger.enter(TAG, "tokenEnrollEncryptedCard");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenEnrollEncryptedCard(serviceId, dataPackage, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int tokenSelectIdv(String serviceId, String selectedMethod, ITokenSelectIdvCallback callback) {
        AppLogger.enter(TAG, "tokenSelectIdv");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenSelectIdv(serviceId, selectedMethod, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int tokenVerifyIdv(String serviceId, String dataPackage, IdvType type, ITokenVerifyIdvCallback callback) {
        AppLogger.enter(TAG, "tokenVerifyIdv");
        int errorCode;
        if (mInitialized) {
            // The IdvType enum is passed to impl as its integer value.
            errorCode = impl.tokenVerifyIdv(serviceId, dataPackage, type.getValue(), callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int tokenAcceptTnc(String serviceId, boolean accepted, ITokenAcceptTncCallback callback) {
        AppLogger.enter(TAG, "tokenAcceptTnc");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenAcceptTnc(serviceId, accepted, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int tokenRefreshIdvMethods(String serviceId, ITokenRefreshIdvMethodsCallback callback) {
        AppLogger.enter(TAG, "tokenRefreshIdvMethods");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenRefreshIdvMethods(serviceId, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int tokenChangeTokenStatus(String serviceId, TokenStatus status, String reason) {
        AppLogger.enter(TAG, "tokenChangeTokenStatus");
        int errorCode;
        if (mInitialized) {
            // The status enum is passed as its integer value together with the free-text reason.
            errorCode = impl.tokenChangeTokenStatus(serviceId, status.getValue(), reason);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int tokenDeleteCard(String serviceId, ITokenDeleteCardCallback callback) {
        AppLogger.enter(TAG, "tokenDeleteCard");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenDeleteCard(serviceId, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int tokenExcludeCard(String serviceId, String serviceListString, ITokenExcludeCardCallback callback) {
        AppLogger.enter(TAG, "tokenExcludeCard");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenExcludeCard(serviceId, serviceListString, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int rewardsSendMutualRequest(String mutualType, String requestId, String providerId,
            String providerData, IRewardsCallback callback) {
        AppLogger.enter(TAG, "rewardsSendMutualRequest");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.rewardsSendMutualRequest(mutualType, requestId, providerId, providerData, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public void setLocationPermission(boolean isPermitted) {
        AppLogger.enter(TAG, "setLocationPermission");
        if (mInitialized) {
            impl.setLocationPermission(isPermitted);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
        }
    }

    @Override
    public int syncCardList(String[] serviceIds, ISyncCardListCallback callback) {
        AppLogger.enter(TAG, "syncCardList");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.syncCardList(serviceIds, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    /**
     * Returns null instead of a response APDU when the service is not initialized.
     */
    public byte[] processCommandApdu(byte[] commandApdu) {
        AppLogger.enter(TAG, "processCommandApdu");
        byte[] responseApdu = null;
        if (mInitialized) {
            responseApdu = impl.processCommandApdu(commandApdu);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
        }
        return responseApdu;
    }

    public int onHceActivated() {
        AppLogger.enter(TAG, "onHceActivated");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.onHceActivated();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    public int onHceDeactivated() {
        AppLogger.enter(TAG, "onHceDeactivated");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.onHceDeactivated();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    public void onSystemTimeChanged() {
        AppLogger.enter(TAG, "onSystemTimeChanged");
        if (mInitialized) {
            impl.onSystemTimeChanged();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
        }
    }

    @Override
    public PayReadyState getPayReadyState(String serviceId) {
        AppLogger.enter(TAG, "getPayReadyState");
        PayReadyState payReadyState = PayReadyState.NOT_AVAILABLE;
        if (mInitialized) {
            payReadyState = PayReadyState.valueOf(impl.getPayReadyState(serviceId));
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
        }
        return payReadyState;
    }

    @Override
    public int tokenSetPaymentEventCallback(ITokenPaymentEventCallback callback) {
        AppLogger.enter(TAG, "tokenSetPaymentEventCallback");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.tokenSetPaymentEventCallback(callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public void tokenUnsetPaymentEventCallback() throws RemoteException {
        AppLogger.enter(TAG, "tokenUnsetPaymentEventCallback");
        if (mInitialized) {
            impl.tokenUnsetPaymentEventCallback();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
        }
    }

    @Override
    public int startPayForCard(String cardId, IStartPayForCardCallback callback) {
        AppLogger.enter(TAG, "startPayForCard");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.startPayForCard(cardId, callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int stopPayForCard() {
        AppLogger.enter(TAG, "stopPayForCard");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.stopPayForCard();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int cmnUpdatePolicy(ICmnCallback callback) {
        AppLogger.enter(TAG, "cmnUpdatePolicy");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.cmnUpdatePolicy(callback);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int retryPay() {
        AppLogger.enter(TAG, "retryPay");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.retryPay();
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    @Override
    public int setCurrentCountryCode(String countryCode) {
        AppLogger.enter(TAG, "setCurrentCountryCode");
        int errorCode;
        if (mInitialized) {
            errorCode = impl.setCurrentCountryCode(countryCode);
        } else {
            AppLogger.warn(TAG, "Service is not initialized");
            errorCode = SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue();
        }
        return errorCode;
    }

    /**
     * Runs on the main looper after preProcess. A null impl means the TA unzip failed, and the
     * process is ended, with System.exit following killProcess in case the kill does not stop the
     * thread at once.
     */
    private void init() {
        AppLogger.enter(TAG, "init");
        if (impl == null) {
            AppLogger.warn(TAG, "TA unzip Fail! killProcess!");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
        device = Device.createInstance(ServiceContext.get(), impl); // must call after impl is allocated
        // The TZ service and its controllers are set up before the framework itself, so they exist
        // by the time initializePFService tells clients the result.
        initializePaymentTZService(ServiceContext.get());
        initializePFService(ServiceContext.get());
        AppLogger.exit(TAG, "init");
    }

    /**
     * The PF service is initialized from the app's files directory, the fixed /efs/pfw_data path
     * and the app's assets. Callbacks are notified before the device info and connectivity are set
     * up, so a client's onComplete can run before those two steps finish.
     */
    private void initializePFService(Context context) {
        AppLogger.debug(TAG, "initializePFService start");
        final String dataDir = context.getFilesDir().toString();
        mInitialized = impl.initialize(dataDir, "/efs/pfw_data",
                                       context.getAssets());
        if (!mInitialized) {
            AppLogger.warn(TAG, "initializePFService failed");
        }
        // On failure this does not return to the code below in the normal way:
        // notifyInitializationComplete ends the process as soon as it reaches the first non-null
        // callback.
        notifyInitializationComplete();

        if (mInitialized) {
            device.initializeDeviceInfo();
            device.initializeConnectivity();
            AppLogger.info(TAG, "initializePFService success");
        }
        AppLogger.debug(TAG, "initializePFService end");
    }

    /**
     * Registers the seven TA controllers in the listed order and hands the list to
     * PaymentTZServiceIF. Any exception is printed and swallowed, so the framework initialization
     * in init still goes ahead even if this setup fails.
     */
    private void initializePaymentTZService(Context context) {
        AppLogger.debug(TAG, "initializePaymentTZService start");
        try {
            List<TAController> taControllerList = new ArrayList<TAController>();
            taControllerList.add(CNCCTAController.createOnlyInstance(context));
            taControllerList.add(McTAController.createOnlyInstance(context));
            taControllerList.add(VisaTAController.createOnlyInstance(context));
            taControllerList.add(AmexTAController.createOnlyInstance(context));
            taControllerList.add(DcTAController.createOnlyInstance(context));
            taControllerList.add(IdemiaTAController.createOnlyInstance(context));
            taControllerList.add(AuthWTAController.createOnlyInstance(context));
            PaymentTZServiceIF.getInstance().init(taControllerList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.debug(TAG, "initializePaymentTZService end");
    }

    private void preProcess() {
        AppLogger.enter(TAG, "preProcess");
        // Unpacks the TA files. Only on success is impl created, so on failure impl stays null and
        // the later INIT step ends the process.
        boolean res = TACopyUtil.unZipTA(ServiceContext.get());
        if(res){
            impl = getSspayImplInstance();
            AppLogger.exit(TAG, "preProcess");
        }
    }

    /**
     * Synchronized on the same lock as initialize and deinitialize, so callbacks cannot be added
     * while the list is walked. Each non-null callback receives SSPAY_ERROR_NONE or
     * SSPAY_ERROR_NOT_INITIALIZED, and on success the count goes up once per callback. Example:
     * with three callbacks where the second client's process has died, its RemoteException skips
     * the increment, so the count rises by 2.
     */
    private synchronized void notifyInitializationComplete() {
        AppLogger.debug(TAG, "notifyInitializationComplete begin");
        mInitializing = false;
        for (IInitializationCallback callback : this.mCallback) {
            if (callback != null) {
                try {
                    AppLogger.debug(TAG, "callback calling");
                    // The result code is sent before the count is incremented, so a callback whose
                    // onComplete throws RemoteException is never counted.
                    callback.onComplete(((this.mInitialized) ?
                            SspayErrorE.SSPAY_ERROR_NONE :
                            SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED).getValue());
                    AppLogger.debug(TAG, "callback called");
                    if (this.mInitialized) {
                        mRefCount.getAndIncrement();
                    } else {
                        // On failure the process is ended just after the first non-null callback
                        // has been told, so any later callbacks in the list receive no answer.
                        AppLogger.warn(TAG, "Kill PF process");
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                    AppLogger.info(TAG, "PF initialized");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // Emptying the list ends this round, so a later initialize() call notifies only the
        // callbacks added after it.
        mCallback.clear();
        AppLogger.debug(TAG, "notifyInitializationComplete end");
    }

}
