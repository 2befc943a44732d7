/*
 * Turns sign-in, token, app-init and mobile-network requests into messages on one background
 * handler thread, and sends status replies to the caller's Messenger. Construction starts the
 * thread and wraps its looper in a DeferredMessageQueue, which it also hands to
 * CifRequestManager2. It registers eight controls under keys 0–7 and starts control 0. Each
 * request method fills the message bundle with the callback Messenger ("extra_cb_handler"), the
 * caller's token ("USER_TOKEN") and usually a timeout, stamps arg2 with a new request id and posts
 * it. resolveAction maps a message's what to the key of the control that should handle it.
 * sendStatus copies the request bundle into a reply and folds some token-request failures into -1.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.AesEncManager;
import com.samsung.android.samsungpay.gear.common.provisioning.data.InitializeJsResp;
import com.samsung.android.samsungpay.gear.common.provisioning.data.SignInJsResp;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.Hashtable;

public class CifRequestManager {
    /**
     * Default timeout in seconds, stored as STATE_TIMEOUT_SEC by requestInit,
     * requestMobileNetworkOnlyInit and the token-refresh branch of resolveAction.
     */
    public static final long TIMEOUT_SEC = 15L;
    public volatile static CifRequestManager sInstance;
    public static final Object sLock = new Object();
    /**
     * Starts at -1 so the first id returned by addAndGetReqId is 0; each request message carries
     * its id in arg2.
     */
    public int mReqIdGen = -1;

    /**
     * Keyed by the action numbers that resolveAction returns; filled once in initControls.
     */
    public Hashtable<Integer, CifRequestManager2> controls;
    public DeferredMessageQueue handler = null;

    /**
     * The null check and creation both run under sLock, so concurrent first calls create one
     * manager and one worker thread.
     */
    public static CifRequestManager getInstance() {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new CifRequestManager();
            }
        }
        return sInstance;
    }

    /**
     * Creating the manager starts its worker thread and control 0 as a side effect.
     */
    public CifRequestManager() {
        initControls();
    }

    /**
     * Pre-increments, so the value returned is the same one that was just logged.
     */
    public final int addAndGetReqId() {
        mReqIdGen++;
        WpLogger.logAsVerbose("CIFReqManager", "addAndGetReqId id=" + mReqIdGen);
        return mReqIdGen;
    }

    public void initControls() {
        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        final CifHandlerThread cifRequestThread = new CifHandlerThread("CIFReqManager");
        cifRequestThread.start();
        handler = new DeferredMessageQueue(cifRequestThread.getLooper(), "CIFReqManager");
        // The queue is shared with CifRequestManager2 before any control is created or started.
        CifRequestManager2.setHandler(handler);

        controls = new Hashtable<>();
        controls.put(0, new InitStateHandler());
        controls.put(1, new SignInStateHandler());
        controls.put(2, new TokenStateHandler());
        controls.put(3, new RequestSATokenState());
        controls.put(4, new MobileNetworkStateHandler());
        controls.put(5, new SignInCheckStateHandler());
        controls.put(6, new CifRequestManager3());
        controls.put(7, new CifControlHandler());

        // Control 0 is started before any request message can be handled.
        handler.startControl(getControl(0));
    }

    /**
     * Returns null for any key not registered in initControls.
     */
    public final CifRequestManager2 getControl(int key) {
        return controls.get(key);
    }

    /**
     * The account check runs before anything is queued. The SA_CHANGE action string returns
     * silently because the check has already broadcast it. Any other error string, such as
     * "APP2N0001" when the phone-state permission is missing, goes back through sendSignInError.
     * Message what 0 resolves to control 1.
     */
    public void requestSignIn(String deviceMasterId, boolean eula, long timeout, Messenger cb) {
        WpLogger.logVerbose("CIFReqManager", "requestSignIn");
        String saChangeError = checkSamsungAccountChange();
        if (saChangeError != null) {
            if (!TextUtils.equals(saChangeError, "com.samsung.android.samsungpay.gear.action.SA_CHANGE")) {
                sendSignInError(cb, saChangeError);
            }
            return;
        }
        Message msg = handler.obtainMessage(0);
        Bundle bundle = msg.getData();
        bundle.putString("extra_last_device_master_id", deviceMasterId);
        bundle.putBoolean("extra_is_skip_term", eula);
        bundle.putLong("STATE_TIMEOUT_SEC", timeout);
        bundle.putParcelable("extra_cb_handler", cb);
        msg.arg2 = addAndGetReqId();
        handler.sendMessage(msg);
    }

    /**
     * Posts message what 4. reqParams is copied first, so USER_TOKEN, extra_cb_handler and
     * STATE_TIMEOUT_SEC override same-named keys in it. reqId is the caller's token, later echoed
     * in each reply's arg1; arg2 gets the internal id instead.
     */
    public void requestToken(int reqId, Messenger cb, ValueProvider2<HttpRequest> requestProvider, Bundle reqParams, long timeout) {
        WpLogger.logAsVerbose("CIFReqManager", "request token=" + reqId);
        Message msg = handler.obtainMessage(4);
        msg.obj = requestProvider;
        msg.arg2 = addAndGetReqId();
        Bundle bundle = msg.getData();
        if (reqParams != null) {
            bundle.putAll(reqParams);
        }
        bundle.putInt("USER_TOKEN", reqId);
        bundle.putParcelable("extra_cb_handler", cb);
        bundle.putLong("STATE_TIMEOUT_SEC", timeout);
        handler.sendMessage(msg);
    }

    public void requestInit(int reqId, Messenger cb, ValueProvider2<HttpRequest> requestProvider, Bundle reqParams) {
        requestToken(reqId, cb, requestProvider, reqParams, TIMEOUT_SEC);
    }

    public void requestAppInit(int reqId, boolean forceUpdatePayOpSvc, boolean needSignin, Messenger cb, Bundle initParams, Bundle signinParams) {
        // What 104 resolves to control 2 or 1 in resolveAction, depending on the recovery and
        // already-initialized flags.
        Message msg = handler.obtainMessage(104);
        // With a null cb the bundle is left empty and only arg2 is set. Any later sendStatus for
        // this message then finds no callback and only logs a warning.
        if (cb != null) {
            Bundle bundle = msg.getData();
            if (initParams != null) {
                bundle.putAll(initParams);
            }
            bundle.putBoolean("extra_is_payopservice_recovery", forceUpdatePayOpSvc);
            bundle.putBoolean("extra_app_initialize_need_sign_in", needSignin);
            // Recovery is flagged only for these three previous error codes. Example:
            // forceUpdatePayOpSvc true with PREVIOUS_ERROR_CODE "CIF1N1016" stores
            // extra_app_initialize_recovery true, which needsRecovery reads.
            if (forceUpdatePayOpSvc && initParams != null) {
                String errorCode = initParams.getString("PREVIOUS_ERROR_CODE", "");
                WpLogger.logVerbose("CIFReqManager", "Recovery ErrorCode - " + errorCode);
                if (TextUtils.equals("CIF1N1015", errorCode) || TextUtils.equals("CIF1N1016", errorCode) || TextUtils.equals("CIF1N1018", errorCode)) {
                    bundle.putBoolean("extra_app_initialize_recovery", true);
                }
            }
            if (signinParams != null) {
                // Only these two sign-in keys are copied; a missing skip-term flag defaults to
                // true.
                bundle.putString("extra_last_device_master_id", signinParams.getString("extra_last_device_master_id", null));
                bundle.putBoolean("extra_is_skip_term", signinParams.getBoolean("extra_is_skip_term", true));
            }
            bundle.putParcelable("extra_cb_handler", cb);
            bundle.putInt("USER_TOKEN", reqId);
        }
        msg.arg2 = addAndGetReqId();
        WpLogger.logVerbose("CIFReqManager", "requestAppInit reqId=" + msg.arg2 + " needSignIn=" + needSignin);
        handler.sendMessage(msg);
    }

    /**
     * Same as requestAppInit with sign-in not needed and no sign-in parameters.
     */
    public void requestAppInitWithRecovery(int reqId, boolean forceUpdatePayOpSvc, Messenger cb, Bundle initParams) {
        requestAppInit(reqId, forceUpdatePayOpSvc, false, cb, initParams, null);
    }

    public void requestMobileNetworkOnly(int reqId, Messenger cb, ValueProvider2<HttpRequest> requestProvider, Bundle reqParams, long timeout) {
        // A non-null reqParams is the caller's own bundle and gains extra_mobile_network_only
        // itself; a new bundle is made only for null.
        if (reqParams == null) {
            reqParams = new Bundle();
        }
        reqParams.putBoolean("extra_mobile_network_only", true);
        requestToken(reqId, cb, requestProvider, reqParams, timeout);
    }

    public void requestMobileNetworkOnlyInit(int reqId, Messenger cb, ValueProvider2<HttpRequest> requestProvider, Bundle reqParams) {
        requestMobileNetworkOnly(reqId, cb, requestProvider, reqParams, TIMEOUT_SEC);
    }

    /**
     * Key 7 holds the CifControlHandler instance.
     */
    public CifRequestManager2 getCifControl() {
        return getControl(7);
    }

    /**
     * The reply's arg1 is the request's USER_TOKEN, or 0 when it is absent. Its bundle is the
     * request bundle overlaid with statusBundle, and obj is statusObj when that is not null. The
     * callback is always taken from the request bundle.
     */
    public void sendStatus(Message msg, int statusCode, Bundle statusBundle, Object statusObj) {
        Bundle bundle = msg.getData();
        Messenger cb = (Messenger) bundle.getParcelable("extra_cb_handler");
        if (cb == null) {
            WpLogger.logWarning("CIFReqManager", "Failed to send status, cb handler is null, ctrl=" + msg.what);
            return;
        }
        Message m = Message.obtain();
        m.arg1 = bundle.getInt("USER_TOKEN");
        Bundle mBundle = m.getData();
        mBundle.putAll(bundle);
        if (statusObj != null) {
            m.obj = statusObj;
        }
        if (statusBundle != null) {
            mBundle.putAll(statusBundle);
        }
        // Sign-in / app-init failures of a token request are reported as a generic failure (-1).
        if ((statusCode == -3 ||
                statusCode == -4 ||
                statusCode == -5 ||
                statusCode == -7) &&
                msg.what == 4) {
            m.what = -1;
            // -9999 is the sentinel for no recorded previous status.
            int prevStatus = bundle.getInt("PREVIOUS_STATUS", -9999);
            WpLogger.logVerbose("CIFReqManager", "sendStatus - CIFControlBase.REQ_CIF, statusCode: " + statusCode + ", prevStatus: " + prevStatus);

            if (statusCode == -3 ||
                    statusCode == -5 ||
                    statusCode == -7) {
                if (statusObj instanceof SignInJsResp) {
                    mBundle.putString("EXTRA_SIGNIN_FAILED", ((SignInJsResp) statusObj).getResultCode());
                }
            } else if (statusObj instanceof InitializeJsResp) {
                String result = ((InitializeJsResp) statusObj).getResultCode();
                mBundle.putString("EXTRA_APP_INITIALIZE_FAILED", result);
            }

            // When a previous status exists, its stored error code wins over the response object's
            // code.
            if (prevStatus != -9999) {
                mBundle.putString("extra_result_code_str", bundle.getString("PREVIOUS_ERROR_CODE"));
            } else if (statusObj instanceof SignInJsResp) {
                mBundle.putString("extra_result_code_str", ((SignInJsResp) statusObj).getResultCode());
            } else if (statusObj instanceof InitializeJsResp) {
                mBundle.putString("extra_result_code_str", ((InitializeJsResp) statusObj).getResultCode());
            }
        } else {
            // Every other code, or any code for a message other than what 4, is passed through
            // unchanged.
            m.what = statusCode;
        }
        try {
            WpLogger.logDebug("CIFReqManager", "sendStatus st=" + m.what);
            cb.send(m);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendSignInError(Messenger messenger, String errorCode) {
        WpLogger.logDebug("CIFReqManager", "requestSignin error : " + errorCode);
        // The message is never posted to the handler; it only carries the callback into
        // sendStatus. Its what of 100000 is not 4, so the reply keeps what -3, with the error
        // string as obj and arg1 0.
        Message msg = handler.obtainMessage(100000);
        msg.getData().putParcelable("extra_cb_handler", messenger);
        msg.obj = errorCode;
        sendStatus(msg, -3, null, errorCode);
    }

    /**
     * Named worker thread whose looper backs the manager's DeferredMessageQueue.
     */
    public static class CifHandlerThread extends HandlerThread {
        public CifHandlerThread(String name) {
            super(name);
        }
    }

    /**
     * Returns null when the phone-state permission is granted and the stored account id is empty
     * or matches the current key. Returns the SA_CHANGE action string after broadcasting it
     * locally when the ids differ, and "APP2N0001" when the permission is missing.
     */
    public static String checkSamsungAccountChange() {
        Context ctx = MediatorHolder.getApplicationContext();
        String saChangeError = null;
        if (PermissionChecker2.checkPermissions(ctx, new String[]{"android.permission.READ_PHONE_STATE"})) {
            String oldSaId = AccessTokenManager.getInstance().getSavedAccountId();
            String newSaId = AccessTokenManager.getInstance().getStoredKey();
            // An empty saved id is never treated as a change, whatever the current key is.
            if (!oldSaId.isEmpty() && !oldSaId.equals(newSaId)) {
                WpLogger.logVerbose("CIFReqManager", "requestSignin : Samsung account was changed");
                WpLogger.logAsVerbose("CIFReqManager", "Old : " + oldSaId + ", Current : " + newSaId);
                Intent intent = new Intent("com.samsung.android.samsungpay.gear.action.SA_CHANGE");
                LocalBroadcastHelper.getInstance(ctx).sendBroadcast(intent);
                saChangeError = "com.samsung.android.samsungpay.gear.action.SA_CHANGE";
            }
        } else {
            saChangeError = "APP2N0001";
        }
        return saChangeError;
    }

    /**
     * True if any of three holds: recovery was requested, the key update time is stale, or no
     * server public key is stored. Example: a key updated 24 h ago gives 86,400,000 ms elapsed,
     * which is over 82,800,000, so the result is true. A stored time of 0 also makes it true.
     */
    public final boolean needsRecovery(Bundle initParams) {
        boolean requestedRec = initParams.getBoolean("extra_app_initialize_recovery", false);
        Context ctx = MediatorHolder.getApplicationContext();
        long lastKeyUpdate = CommonPreferences.getInstance().getE2eKeyUpdateTime();
        // The server public key is refreshed when older than 23 hours.
        boolean isForcePublicKeyUpdate = (System.currentTimeMillis() - lastKeyUpdate) > 82800000L;
        boolean isPublicKeyEmpty = TextUtils.isEmpty(AesEncManager.getInstance(ctx).getServerPublicKey());
        return requestedRec || isForcePublicKeyUpdate || isPublicKeyEmpty;
    }

    // Maps an incoming request message to the key of the control that handles it.
    public int resolveAction(Message msg) {
        int action;
        int msgType = msg.what;
        Bundle initParams = msg.getData();
        // Maps what 0 to 1, what 100 to 3 and any unlisted what to 6. Key 1 is SignInStateHandler,
        // 2 TokenStateHandler, 3 RequestSATokenState and 6 CifRequestManager3.
        switch (msgType) {
            case 0:
                action = 1;
                break;
            case 4: {
                Context ctx = MediatorHolder.getApplicationContext();
                long lastPublicKeyUpdate = CommonPreferences.getInstance().getE2eKeyUpdateTime();
                long lastTokenUpdate = CommonPreferences.getInstance().getTokenUpdateTime();
                boolean isForcePublicKeyUpdate = (System.currentTimeMillis() - lastPublicKeyUpdate) > 82800000L;
                boolean isForceTokenUpdate = (System.currentTimeMillis() - lastTokenUpdate) > 82800000L;
                boolean isPublicKeyReq = TextUtils.isEmpty(AesEncManager.getInstance(ctx).getServerPublicKey());
                boolean isPayAvailable = SpayCommonUtils.isPayAvailable();

                // The key check comes before the token-age check, so a stale or missing key routes
                // to 2 even when the token is also stale. When pay is not available the message
                // always resolves to 6.
                if (isPayAvailable && (isForcePublicKeyUpdate || isPublicKeyReq)) {
                    action = 2;
                } else if (isPayAvailable && isForceTokenUpdate && !initParams.getBoolean("extra_ignore_token", false)) {
                    // The request's own bundle is rewritten in place, so the sign-in control
                    // receives a null device master id, skip-term true and a 15-second timeout.
                    // Example: key fresh, token 24 h old, no extra_ignore_token gives action 1.
                    initParams.putString("extra_last_device_master_id", null);
                    initParams.putBoolean("extra_is_skip_term", true);
                    initParams.putLong("STATE_TIMEOUT_SEC", TIMEOUT_SEC);
                    action = 1;
                } else {
                    action = 6;
                }
                break;
            }
            case 100:
                action = 3;
                break;
            case 104: {
                boolean forceUpdate = initParams.getBoolean("extra_is_payopservice_recovery", false);
                boolean isWalletAppInitCompleted = initParams.getBoolean("extra_app_initialize_already_success", false);
                // Example: not yet initialized with forceUpdate false gives 2. Not initialized,
                // forceUpdate true and needsRecovery false gives 1.
                // extra_app_initialize_already_success true always gives 1.
                if (!isWalletAppInitCompleted && (!forceUpdate || needsRecovery(initParams))) {
                    action = 2;
                } else {
                    WpLogger.logVerbose("CIFReqManager", "AppInit is already completed, Request to SignIn. AlreadyAppInitSuccess=" + isWalletAppInitCompleted);
                    action = 1;
                }
                break;
            }
            default:
                action = 6;
                break;
        }
        return action;
    }
}
