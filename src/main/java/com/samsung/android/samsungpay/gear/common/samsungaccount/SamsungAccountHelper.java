/*
 * Singleton front for account sign-in, token and profile requests, delegating each to one
 * SamsungAccountManager and routing its results back to a single OnLoginCallback. Results arrive
 * through resultListener: -1 is posted to AccessTokenHandler on the main looper and delivered as
 * onComplete, -1012 becomes onCancelled, and any other result is mapped by handleErrorResult to an
 * onError code. The callback field is shared by every request method, so the latest non-null
 * callback receives the next result. storeAccessTokenFromResult handles activity results
 * separately, keyed by request code.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.samsungpay.gear.common.util.AccountUtil;

import unnamed.WeakHandler;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.WpLogger;

public class SamsungAccountHelper {
    private static final String TAG = "SamsungAccountHelper";
    /**
     * Created lazily by getInstance without synchronization.
     */
    public static SamsungAccountHelper instance;
    /**
     * Static but reassigned by every constructor call; getInstance limits that to the first call.
     */
    public static SamsungAccountManager samsungAccountManager;
    public final AccessTokenHandler accessTokenHandler;
    /**
     * Single slot: a newer request's callback replaces an older one, and a null argument leaves it
     * unchanged.
     */
    public OnLoginCallback callback;
    public final SamsungAccountManager.OnResultListener resultListener = new SamsungAccountManager.OnResultListener() {

        @Override
        public void onResult(int result, Bundle data) {
            WpLogger.logInfo(SamsungAccountHelper.TAG, "SamsungAccountManager.OnResultListener onResult : " + result);
            // Success is posted rather than called directly, so onComplete runs on the main
            // looper.
            if (result == -1) {
                Message msg = new Message();
                msg.obj = data;
                SamsungAccountHelper.getAccessTokenHandler(SamsungAccountHelper.this).sendMessage(msg);
            } else if (result == -1012) {
                if (SamsungAccountHelper.getCallback(SamsungAccountHelper.this) != null) {
                    SamsungAccountHelper.getCallback(SamsungAccountHelper.this).onCancelled();
                }
            } else {
                SamsungAccountHelper helper = SamsungAccountHelper.this;
                SamsungAccountHelper.dispatchErrorResult(helper, SamsungAccountHelper.getCallback(helper), result, data);
            }
        }
    };

    public interface OnLoginCallback {
        void onCancelled();

        void onComplete(Bundle bundle);

        void onError(int i);
    }

    /**
     * Extends WeakHandler keyed on the context; drops messages whose obj is null or that arrive
     * while no callback is set.
     */
    public static class AccessTokenHandler extends WeakHandler<Context> {
        public final SamsungAccountHelper helper;

        public AccessTokenHandler(Context context, SamsungAccountHelper helper2, Looper looper) {
            super(context, looper);
            this.helper = helper2;
        }

        @Override
        public void onMessage(Context context, Message msg) {
            WpLogger.logInfo(SamsungAccountHelper.TAG, "setAccessToken()");
            if (msg.obj != null && SamsungAccountHelper.getCallback(this.helper) != null) {
                SamsungAccountHelper.getCallback(this.helper).onComplete((Bundle) msg.obj);
            }
        }
    }

    /**
     * The resultListener field is initialized before this body runs, so it is ready when passed to
     * the manager.
     */
    public SamsungAccountHelper(Context context) {
        WpLogger.logInfo(TAG, "SamsungAccountHelper : ");
        samsungAccountManager = SamsungAccountManager.getInstance(context, this.resultListener);
        this.accessTokenHandler = new AccessTokenHandler(context, this, Looper.getMainLooper());
    }

    public static SamsungAccountHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SamsungAccountHelper(context);
        }
        return instance;
    }

    public static boolean storeAccessTokenFromResult(int requestCode, Intent intent) {
        if (intent == null) {
            return false;
        }
        // Accepts 30107 and 30104 always, and 30103 only when AccountUtil reports no account
        // client; any other code returns false without reading the extras.
        if ((requestCode != 30107 && requestCode != 30104) && (requestCode != 30103 || AccountUtil.isSamsungAccountClientExist())) {
            return false;
        }
        return SamsungAccountUtils.storeAccessTokenInfo(intent.getExtras());
    }

    public String getAccessToken() {
        return samsungAccountManager.getAccessToken();
    }

    public void registerGearToServer() {
        WpLogger.logInfo(TAG, "registerGearToServer");
        samsungAccountManager.registerGearToServer();
    }

    public boolean isAccountRegistered() {
        return samsungAccountManager.isAccountLoggedIn();
    }

    public void requestReLogin(Activity activity) {
        WpLogger.logInfo(TAG, "requestReLogin");
        samsungAccountManager.requestSignIn(activity);
    }

    public final void startSamsungAccountLogin(Activity activity, String mCC, int requestCode2) {
        samsungAccountManager.startSignInForResult(activity, mCC, requestCode2);
    }

    public void requestAuthWithResult(ActivityResultLauncher<Intent> loginSuccessRunner, String mCC) {
        samsungAccountManager.launchSignIn(mCC, loginSuccessRunner);
    }

    /**
     * Uses code 30107, one of the codes storeAccessTokenFromResult accepts.
     */
    public void requestSignIn(Activity activity, String mCC) {
        startSamsungAccountLogin(activity, mCC, 30107);
    }

    /**
     * Code 30204 is not among the codes storeAccessTokenFromResult accepts, so that method returns
     * false for this result.
     */
    public void requestSignUp(Activity activity, String mCC) {
        startSamsungAccountLogin(activity, mCC, 30204);
    }

    public void requestAccountInfo(ActivityResultLauncher<Intent> loginSuccessRunner) {
        samsungAccountManager.requestSignInWithLauncher(loginSuccessRunner);
    }

    public void requestConfirmPassword(Object tag) {
        WpLogger.logInfo(TAG, "requestConfirmPassword");
        samsungAccountManager.requestConfirmPassword(tag, 30201);
    }

    /**
     * Same manager call as requestConfirmPassword, with code 30203 instead of 30201.
     */
    public void requestPwConfirmationForResetPin(Object tag) {
        WpLogger.logInfo(TAG, "requestPwConfirmationForResetPin");
        samsungAccountManager.requestConfirmPassword(tag, 30203);
    }

    /**
     * Same as the one-argument requestAccessToken apart from its logging.
     */
    public void requestLogin(OnLoginCallback callback2) {
        if (callback2 != null) {
            this.callback = callback2;
        }
        samsungAccountManager.requestSAAccessToken();
    }

    public void requestAccessToken(OnLoginCallback callback2) {
        WpLogger.logInfo(TAG, "requestAccessToken");
        if (callback2 != null) {
            this.callback = callback2;
        }
        samsungAccountManager.requestSAAccessToken();
    }

    /**
     * Hands the expired token to requestNewAccessToken instead of making the plain token request.
     */
    public void requestAccessToken(OnLoginCallback callback2, String expiredAccessToken) {
        WpLogger.logInfo(TAG, "requestAccessToken with expired token");
        if (callback2 != null) {
            this.callback = callback2;
        }
        samsungAccountManager.requestNewAccessToken(expiredAccessToken);
    }

    public void requestUserProfile(OnLoginCallback callback2) {
        WpLogger.logInfo(TAG, "requestUserProfile");
        if (callback2 != null) {
            this.callback = callback2;
        }
        samsungAccountManager.requestUserProfile2();
    }

    /**
     * Clears the slot only if the given callback is the current one, so a caller cannot drop a
     * callback that a later request installed.
     */
    public void removeCallback(OnLoginCallback callback2) {
        if (this.callback != null && this.callback.equals(callback2)) {
            this.callback = null;
        }
    }

    public void openAccountSettings(Activity context) {
        samsungAccountManager.startAccountSetupForResult(context);
    }

    /**
     * Maps the error_code extra to onError codes by case-insensitive match; a missing bundle, a
     * missing code or an unknown code gives -1005. Example: error_code sac_0203 gives -1002.
     */
    public final void handleErrorResult(OnLoginCallback callback2, int resultCode, Bundle data) {
        if (callback2 == null) {
            return;
        }
        if (data == null || data.getString("error_code") == null) {
            callback2.onError(-1005);
            return;
        }
        String error_code = data.getString("error_code");
        if ("SAC_0102".equalsIgnoreCase(error_code)) {
            callback2.onError(-1001);
        } else if ("SAC_0402".equalsIgnoreCase(error_code)) {
            callback2.onError(-1008);
        } else if ("SAC_0203".equalsIgnoreCase(error_code)) {
            callback2.onError(-1002);
        } else if ("SAC_0204".equalsIgnoreCase(error_code)) {
            // Absent flag keys read as false from the Bundle.
            WpLogger.logInfo(TAG, "SAC_0204 error : tnc_acceptance_required = " + data.getBoolean("tnc_acceptance_required") + ", name_verification_required = " + data.getBoolean("name_verification_required") + ", email_validation_required = " + data.getBoolean("email_validation_required") + ", mandatory_input_required = " + data.getBoolean("mandatory_input_required"));
            callback2.onError(-1003);
        } else if ("SAC_0301".equalsIgnoreCase(error_code)) {
            callback2.onError(-1004);
        } else if ("SAC_0205".equalsIgnoreCase(error_code) || "SAC_0302".equalsIgnoreCase(error_code) || "SAC_0401".equalsIgnoreCase(error_code) || "SAC_0501".equalsIgnoreCase(error_code) || resultCode == -1011) {
            callback2.onError(-1005);
        } else if ("SAC_0207".equalsIgnoreCase(error_code)) {
            callback2.onError(-1006);
        } else if ("USR_1312".equalsIgnoreCase(error_code)) {
            callback2.onError(-1007);
        } else if ("AUT_1803".equalsIgnoreCase(error_code)) {
            callback2.onError(-1009);
        } else {
            callback2.onError(-1005);
        }
    }

    /**
     * Static accessors used by the anonymous listener and by AccessTokenHandler to reach instance
     * state.
     */
    public static AccessTokenHandler getAccessTokenHandler(SamsungAccountHelper helper) {
        return helper.accessTokenHandler;
    }

    public static OnLoginCallback getCallback(SamsungAccountHelper helper) {
        return helper.callback;
    }

    public static void dispatchErrorResult(SamsungAccountHelper helper, OnLoginCallback callback2, int resultCode, Bundle data) {
        helper.handleErrorResult(callback2, resultCode, data);
    }
}
