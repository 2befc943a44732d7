/*
 * Handles sign-in, password confirmation and access-token retrieval against the account app in the
 * com.osp.app.signin package, in two ways: activities started with intents from the create*Intent
 * helpers, and a bound service reached through ISAService. A service token request calls
 * bindAccessTokenService. Its mConnection callback registers mSACallback, stores the returned id
 * and asks the service for a token. The answer arrives in onReceiveAccessToken, which releases the
 * connection and reports through sendResult. mRetryCount, mISAService and mCallbackId are shared
 * across these callbacks, and each bind increments the count. When no account of the expected type
 * exists, the request paths open the account view activity instead of binding.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.Logger2;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ISACallback;
import unnamed.ISAService;

/**
 * Concrete account operations; mListener, context, pendingRequestKey and sendResult are inherited
 * from SamsungAccountManager.
 */
public class SamsungAccountManagerSec extends SamsungAccountManager {

    private static final String TAG = "SamsungAccountManagerSec";
    private static final String APP_ID = "YOUR_CLIENT_ID";
    /**
     * One constant with three roles: the request code passed to ISAService.requestAccessToken, the
     * code sent with a successful result, and the value releaseServiceConnection compares to
     * decide whether to unbind. Changing it affects all three.
     */
    private static final int REQ_CODE_SAMSUNGACCOUNT_ACCESS_TOKEN = 18;
    /**
     * Request code for the sign-in screens started by requestSignIn; the caller's onActivityResult
     * must match it.
     */
    private static final int REQ_CODE_SAMSUNGACCOUNT_SIGN_IN = 30103;
    /**
     * Result codes given to sendResult: -1000 for a failed or throwing token request, and -1011
     * when the service returned no callback id after the retries ran out.
     */
    private static final int RESULT_ERROR = -1000;
    private static final int RESULT_CALLBACK_NOT_REGISTERED = -1011;

    /**
     * Set in onServiceConnected and cleared in releaseServiceConnection and onServiceDisconnected.
     * Its null check gates all of releaseServiceConnection.
     */
    public ISAService mISAService;
    /**
     * Counts binds for the current request. bindAccessTokenService increments it before binding,
     * and both retry paths stop once it reaches 3.
     */
    public long mRetryCount = 0;
    /**
     * Replaced by the id from registerCallback, which may be null. In that case unregisterCallback
     * is skipped and no token request is sent.
     */
    public String mCallbackId = "";

    /**
     * Stores the application context rather than the UI context passed in. Later bindService,
     * unbindService and startActivity calls use it, which is why activity starts from it need
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public SamsungAccountManagerSec(Context uiContext,
            OnResultListener listener) {
        mListener = listener;
        context = uiContext.getApplicationContext();
    }

    /**
     * True when at least one account of type com.osp.app.signin is registered. A missing
     * AccountManager or a SecurityException from the lookup yields false instead of propagating.
     */
    @Override
    public boolean isAccountLoggedIn() {
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager != null) {
            try {
                Account[] oAccountArr = accountManager.getAccountsByType("com.osp.app.signin");
                boolean isRegistered = (oAccountArr.length > 0) ? true : false;
                Logger2.logInfo(TAG, "isRegisterAccount : " + isRegistered);
                return isRegistered;
            } catch (SecurityException sEXception) {
                Logger2.logDebug(TAG,"isRegisterAccount SecurityException - ERROR : " + sEXception);
            }
        }
        return false;
    }

    /**
     * Returns the name of the first account of that type. It returns an empty string when none is
     * registered, and null when the lookup throws SecurityException or AccountManager is missing.
     */
    @Override
    public String getAccessToken() {
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager != null) {
            try {
                Account[] oAccountArr = accountManager.getAccountsByType("com.osp.app.signin");
                Logger2.logAsVerbose(TAG, "oAccountArr length : " + oAccountArr.length);
                String emailID = (oAccountArr.length > 0) ? oAccountArr[0].name : "";
                Logger2.logAsVerbose(TAG, "Account Email : " + emailID);
                return emailID;
            } catch (SecurityException sEXception) {
                Logger2.logDebug(TAG,"getSamsungAccountLoginId SecurityException - ERROR : " + sEXception);
            }
        }
        return null;
    }

    @Override
    public void requestNewAccessToken(String expired_access_token) {
        // Kept so onServiceConnected can put it in the service request bundle. mRetryCount is not
        // reset here, so this bind continues from the count left by earlier calls.
        pendingRequestKey = expired_access_token;
        Logger2.logInfo(TAG, "requestNewAccessToken");
        bindAccessTokenService();
    }

    @Override
    public void requestSAAccessToken() {
        Logger2.logInfo(TAG, "requestSAAccessToken");

        // Reset so this request gets up to three binds; a count left at 3 would stop both retry
        // paths after the first failure.
        mRetryCount = 0;
        if (isAccountLoggedIn()) {
            Logger2.logInfo(TAG, "SamsungAccount is already exist. getAccessToekn()");
            bindAccessTokenService();
        } else {
            // No registered account: the account view is opened from the application context, and
            // sendResult is not called on this path.
            startResignInActivity();
        }
    }

    @Override
    public void requestSignInWithLauncher(ActivityResultLauncher<Intent> launcher) {
        // REQUEST SIGNIN POPUP
        Logger2.logInfo(TAG, "REQUEST_SA_SIGNIN with launcher");

        // The SIGNIN_POPUP action is tried first. Only ActivityNotFoundException falls through to
        // the ADD_SAMSUNG_ACCOUNT action. Any other failure, including one from the fallback, is
        // only logged.
        try {
            Intent intent = createAddAccountIntent(context.getPackageName(),
                    "com.msc.action.samsungaccount.SIGNIN_POPUP");
            launcher.launch(intent);
        } catch (android.content.ActivityNotFoundException nfEXception) {
            try {
                Intent intent = createAddAccountIntent(context.getPackageName(),
                        "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
                launcher.launch(intent);
            } catch (Exception e) {
                Logger2.logDebug(TAG, "requestSigninSA REQUEST_LOGIN_KK - ERROR : " + e.toString());
            }
        } catch (Exception e) {
            Logger2.logDebug(TAG, "requestSigninSA - ERROR : " + e.toString());
        }
    }

    @Override
    public void requestUserProfile2() {
        Logger2.logInfo(TAG, "requestSAUserProfile");
        // Same flow as requestSAAccessToken. The bind route's bundle is the one that also asks for
        // birthday, device_physical_address_text and cc.
        mRetryCount = 0;

        if (isAccountLoggedIn()) {
            Logger2.logInfo(TAG, "SamsungAccount is already exist. requestSAUserProfile()");
            bindAccessTokenService(); // to get extra id info: birthday, cc,
                                      // physicaladdress
        } else {
            startResignInActivity();
        }
    }

    @Override
    public void startAccountSetupForResult(Activity fromActivity) {
        Logger2.logInfo(TAG, "REQUEST_SA_RESIGNIN");
        // Uses startActivity, so no result returns to fromActivity. The extras match
        // startResignInActivity, which does the same from the application context.
        try {
            Intent accountViewIntent = new Intent();
            accountViewIntent.setClassName("com.osp.app.signin",
                    "com.osp.app.signin.AccountView");
            accountViewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            accountViewIntent.putExtra("client_id", APP_ID);
            accountViewIntent.putExtra("account_mode", "ACCOUNT_VERIFY");
            accountViewIntent.putExtra("OSP_VER", "OSP_02");
            fromActivity.startActivity(accountViewIntent);
        } catch (android.content.ActivityNotFoundException nfEXception) {
            Logger2.logDebug(TAG, "requestReSigninSA ActivityNotFoundException- ERROR : "
                    + nfEXception);
        } catch (Exception e) {
            Logger2.logDebug(TAG, "requestReSigninSA - ERROR : " + e);
        }
    }

    @Override
    public void requestSignIn(Activity fromActivity) {
        // REQUEST SIGNIN POPUP
        Logger2.logInfo(TAG, "REQUEST_SA_SIGNIN");

        // Same two-action fallback as requestSignInWithLauncher, but the result arrives in
        // fromActivity's onActivityResult with code 30103.
        try {
            Intent intent = createAddAccountIntent(fromActivity.getPackageName(),
                    "com.msc.action.samsungaccount.SIGNIN_POPUP");
            fromActivity.startActivityForResult(intent, REQ_CODE_SAMSUNGACCOUNT_SIGN_IN);
        } catch (android.content.ActivityNotFoundException nfEXception) {
            try {
                Intent intent = createAddAccountIntent(fromActivity.getPackageName(),
                        "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
                fromActivity.startActivityForResult(intent, REQ_CODE_SAMSUNGACCOUNT_SIGN_IN);
            } catch (Exception e) {
                Logger2.logDebug(TAG, "requestSigninSA REQUEST_LOGIN_KK - ERROR : " + e);
            }
        } catch (Exception e) {
            Logger2.logDebug(TAG, "requestSigninSA - ERROR : " + e);
        }
    }

    @Override
    public void startSignInForResult(Activity fromActivity, String expiredAccessToken,
            int requestCode) {
        Logger2.logInfo(TAG, "requestAccessTokenUsingActivity");
        try {
            // The intent has an action only, with no package or class. If nothing handles
            // REQUEST_ACCESSTOKEN, the exception is logged and the caller receives no result.
            Intent accessTokenIntent = createAccessTokenIntent(expiredAccessToken);
            fromActivity.startActivityForResult(accessTokenIntent, requestCode);
        } catch (android.content.ActivityNotFoundException nfEXception) {
            Logger2.logDebug(TAG, "requestAccessTokenUsingActivity "
                    + "ActivityNotFoundException - ERROR : " + nfEXception.toString());
        } catch (Exception e) {
            Logger2.logDebug(TAG, "requestAccessTokenUsingActivity - ERROR : " + e.toString());
        }
    }

    @Override
    public void launchSignIn(String expiredAccessToken, ActivityResultLauncher<Intent> launcher) {
        // REQUEST ACCESS TOKEN POPUP
        Logger2.logInfo(TAG, "REQUEST_SA_ACCESS_TOKEN by launcher");
        try {
            // Same intent as startSignInForResult, but the result goes to the launcher's callback
            // rather than onActivityResult.
            Intent accessTokenIntent = createAccessTokenIntent(expiredAccessToken);
            launcher.launch(accessTokenIntent);
        } catch (android.content.ActivityNotFoundException nfEXception) {
            Logger2.logDebug(TAG, "requestAccessTokenUsingActivity "
                    + "ActivityNotFoundException - ERROR : " + nfEXception.toString());
        } catch (Exception e) {
            Logger2.logDebug(TAG, "requestAccessTokenUsingActivity - ERROR : " + e.toString());
        }
    }

    @Override
    public void requestConfirmPassword(Object fromObject, int requestCode) {
        // REQUEST CONFIRM PASSWORD POPUP
        Logger2.logInfo(TAG, "requestConfirmPassword");
        // Without a registered account, the account view opens instead and requestCode goes
        // unused.
        if (isAccountLoggedIn()) {
            Logger2.logInfo(TAG, "SamsungAccount is already exist. requestPasswordConfirmation()");
            Intent intent = createConfirmPasswordIntent();
            // A Fragment is checked first so the result reaches the fragment's own
            // onActivityResult. An object that is neither type starts nothing.
            if (fromObject instanceof Fragment) {
                ((Fragment) fromObject).startActivityForResult(intent, requestCode);
            } else if (fromObject instanceof Activity) {
                ((Activity) fromObject).startActivityForResult(intent, requestCode);
            }
        } else {
            startResignInActivity();
        }
    }

    public void startResignInActivity() {
        Logger2.logInfo(TAG, "REQUEST_SA_RESIGNIN");
        try {
            Intent intent = new Intent();
            intent.setClassName("com.osp.app.signin", "com.osp.app.signin.AccountView");
            // NEW_TASK is needed because context is not an Activity. SINGLE_TOP with CLEAR_TOP
            // reuses an AccountView already in the task instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("client_id", APP_ID);
            intent.putExtra("account_mode", "ACCOUNT_VERIFY");
            intent.putExtra("OSP_VER", "OSP_02");
            context.startActivity(intent);
        } catch (ActivityNotFoundException nfEXception) {
            Logger2.logDebug(TAG, "getSamsungAccountLoginId "
                    + "ActivityNotFoundException - ERROR : " + nfEXception);
        } catch (Exception e) {
            Logger2.logDebug(TAG, "getSamsungAccountLoginId - ERROR : " + e);
        }
    }

    public final Intent createAccessTokenIntent(String expiredAccessToken) {
        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
        intent.putExtra("client_id", APP_ID);
        intent.putExtra("check_namecheck", false);
        intent.putExtra("mypackage", MediatorHolder.getApplicationPackageName());
        // Six fields are requested with the token. The service bundle in onServiceConnected lists
        // the same six plus birthday.
        String[] additionalValues = new String[6];
        additionalValues[0] = "login_id";
        additionalValues[1] = "user_id";
        additionalValues[2] = "api_server_url";
        additionalValues[3] = "auth_server_url";
        additionalValues[4] = "device_physical_address_text";
        additionalValues[5] = "cc";
        intent.putExtra("additional", additionalValues);
        // TextUtils.isEmpty covers both null and "", so the extra is present only for a non-empty
        // previous token.
        if (!TextUtils.isEmpty(expiredAccessToken)) {
            intent.putExtra("expired_access_token", expiredAccessToken);
        }
        // Same scope switch as in onServiceConnected, so both routes request the same scope in
        // test update mode.
        if (DebugUtil.isTestUpdateMode()) {
            intent.putExtra("scope", "galaxystore.openapi");
        }
        return intent;
    }

    public final Intent createAddAccountIntent(String callerPackage, String action) {
        // Only an action is set, so whichever activity handles it receives the intent.
        // callerPackage fills mypackage, taken from the activity or from the application context
        // depending on the caller.
        Intent intent = new Intent(action);
        intent.putExtra("client_id", APP_ID);
        intent.putExtra("mypackage", callerPackage);
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");
        return intent;
    }

    public final Intent createConfirmPasswordIntent() {
        Intent intent = new Intent("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
        // setPackage limits resolution to the account app, and REORDER_TO_FRONT brings an existing
        // instance forward instead of creating a new one.
        intent.setPackage("com.osp.app.signin");
        intent.putExtra("client_id", APP_ID);
        intent.putExtra("theme", "light");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /**
     * retry until 3 times
     */
    public final void bindAccessTokenService() {
        // Incremented before binding, so the first bind of a request runs with count 1.
        mRetryCount++;
        Logger2.logInfo(TAG, "requestAccessToken : " + mRetryCount);

        Intent accessTokenIntent = new Intent(
                "com.msc.action.samsungaccount.REQUEST_SERVICE");
        accessTokenIntent.setClassName("com.osp.app.signin",
                "com.msc.sa.service.RequestService");
        // An explicit component is set, so only that service is bound. BIND_AUTO_CREATE starts it
        // if needed, and the reply arrives through mConnection.onServiceConnected.
        context.bindService(accessTokenIntent, mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Handed to the service by registerCallback; of its methods, only onReceiveAccessToken has a
     * body.
     */
    public final ISACallback.Stub mSACallback = new ISACallback.Stub() {

        @Override
        public void t(int errroType, boolean success, Bundle retVal) {

        }

        @Override
        public void G0(int errroType, boolean success, Bundle retVal) {

        }

        @Override
        public void C(int errroType, boolean success, Bundle retVal) {

        }

        @Override
        public void b0(int errroType, boolean success, Bundle retVal) {

        }

        @Override
        public void W0(int errroType, boolean success, Bundle retVal) {

        }

        @Override
        public void onReceiveAccessToken(int errroType, boolean success, Bundle retVal) {
            // Released before the result is examined, so a retry below starts a fresh bind.
            // errroType decides inside releaseServiceConnection whether unbindService runs.
            releaseServiceConnection(errroType);

            Logger2.logInfo(TAG, "onReceiveAccessToken : " + success);
            try {
                if (success) {
                    Logger2.logInfo(TAG, "AIDL getAccstoken success");
                    // On success the bundle is stored and forwarded with RESULT_OK and code 18.
                    // With a null bundle, neither call happens.
                    if (retVal != null) {
                        SamsungAccountUtils.storeAccessTokenInfo(retVal);
                        sendResult(Activity.RESULT_OK, REQ_CODE_SAMSUNGACCOUNT_ACCESS_TOKEN, retVal);
                    }
                } else {
                    Logger2.logInfo(TAG, "AIDL getAccstoken fail");
                    String errorCode = null;

                    if (retVal != null) {
                        errorCode = retVal.getString("error_code");
                        String error_message = retVal.getString("error_message");

                        retVal.putString("error_code", errorCode);
                        retVal.putString("error_message", error_message);
                    }

                    // Only SAC_0301 and SAC_0401, compared case-insensitively, are retried, and
                    // only while mRetryCount is below 3. A null bundle, any other code or the
                    // third failure goes to sendResult with RESULT_ERROR and errroType.
                    if (errorCode != null
                            && (errorCode.equalsIgnoreCase("SAC_0301")
                            || (errorCode.equalsIgnoreCase("SAC_0401")))
                            && mRetryCount < 3) {
                        // The wait runs in doInBackground so the calling thread is not blocked,
                        // and onPostExecute rebinds on the main thread. Example: after the first
                        // bind fails the count is 1, so it waits 500 ms; after the second it waits
                        // 1000 ms; the third failure (count 3) reports the error.
                        new AsyncTask<Object, Object, Object>() {

                            @Override
                            public Object doInBackground(
                                    Object... params) {
                                try {
                                    Thread.sleep(500 * mRetryCount);
                                } catch (InterruptedException ie) {
                                    Logger2.logErrorWithThrowable(TAG,
                                            ie.getMessage(),
                                            ie);
                                }
                                return null;
                            }

                            @Override
                            public void onPostExecute(Object result) {
                                bindAccessTokenService();
                            }
                        }.execute();
                    } else {
                        sendResult(RESULT_ERROR, errroType, retVal);
                    }
                }
            } catch (Exception e) {
                // Any exception in the handling above, including one from storeAccessTokenInfo, is
                // reported as RESULT_ERROR with errroType.
                Logger2.logErrorWithThrowable(TAG, e.getMessage(), e);
                sendResult(RESULT_ERROR, errroType, retVal);
            }
        }
    };

    public final void releaseServiceConnection(int errorType) {
        Logger2.logInfo(TAG, "unbind : ");
        // When mISAService is already null, nothing happens: no unregister and no unbind.
        if (mISAService != null) {
            if (mCallbackId != null) {
                mISAService.unregisterCallback(mCallbackId);
            }

            // unbindService runs only when errorType equals 18; for other values only the callback
            // is unregistered and the reference dropped.
            if (errorType == REQ_CODE_SAMSUNGACCOUNT_ACCESS_TOKEN) {
                if (mConnection != null) {
                    context.unbindService(mConnection);
                }
            }

            mISAService = null;
        }
    }

    /**
     * Carries the token request forward once bindService completes.
     */
    public final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.logInfo(TAG, "onServiceConnected : " + name.toString());

            // When asInterface gives null, the early return below sends no request and no result.
            mISAService = ISAService.Stub.asInterface(service);

            if (mISAService == null) {
                Logger2.logInfo(TAG, "onServiceConnected : ISAService is null");
                return;
            }

            try {
                if (mSACallback != null) {
                    String callerAppId = APP_ID;

                    String packageName = context.getPackageName();
                    Logger2.logInfo(TAG, packageName);
                    // The returned id must accompany requestAccessToken and is later used to
                    // unregister; the second argument is an empty string.
                    mCallbackId = mISAService.registerCallback(callerAppId, "",
                            packageName, mSACallback);
                }
                Bundle bundle = new Bundle();
                // Seven fields, one more than createAccessTokenIntent; only this route requests
                // birthday.
                String[] additionalValues = new String[7];
                additionalValues[0] = "login_id";
                additionalValues[1] = "user_id";
                additionalValues[2] = "api_server_url";
                additionalValues[3] = "auth_server_url";
                additionalValues[4] = "birthday";
                additionalValues[5] = "device_physical_address_text";
                additionalValues[6] = "cc";
                bundle.putStringArray("additional", additionalValues);

                if (pendingRequestKey == null || pendingRequestKey.length() != 0) {
                    bundle.putString("expired_access_token", pendingRequestKey);
                }

                if (DebugUtil.isTestUpdateMode()) {
                    bundle.putString("scope", "galaxystore.openapi");
                }
                bundle.putBoolean("check_namecheck", false);
                // When registerCallback returned no id, the connection is released and a rebind follows at once,
                // without the delay used in onReceiveAccessToken, until mRetryCount reaches 3. After that
                // RESULT_CALLBACK_NOT_REGISTERED (-1011) is sent.
                if (mCallbackId != null) {
                    mISAService.requestAccessToken(REQ_CODE_SAMSUNGACCOUNT_ACCESS_TOKEN, mCallbackId, bundle);
                } else {
                    Logger2.logWarning(TAG, "registerCallback ERROR / mSACallback : " + (mSACallback != null ? mSACallback : "null"));
                    releaseServiceConnection(REQ_CODE_SAMSUNGACCOUNT_ACCESS_TOKEN);

                    if (mRetryCount < 3) {
                        bindAccessTokenService();
                    } else {
                        sendResult(RESULT_CALLBACK_NOT_REGISTERED,
                                REQ_CODE_SAMSUNGACCOUNT_ACCESS_TOKEN, null);
                    }
                }
            } catch (RemoteException re) {
                // A RemoteException is only logged; sendResult is not called from this path.
                Logger2.logErrorWithThrowable(TAG, re.getMessage(), re);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared. mCallbackId is kept, and no result is sent to the
            // listener.
            mISAService = null;
            Logger2.logInfo(TAG, "SA bind falied");
        }
    };

}
