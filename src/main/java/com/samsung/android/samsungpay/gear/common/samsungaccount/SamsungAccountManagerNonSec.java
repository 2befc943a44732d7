/*
 * Serves accounts when no account client is present. It opens the in-app sign-in activity supplied
 * by ActivityClassProvider, with a request_type extra that selects the flow: 1 for plain sign-in,
 * 2 for the id-token variants, 3 for password confirmation and 4 for account setup. Token
 * validation, token fetch and profile requests go through request managers that reply with
 * Messages to Handlers on the main looper. Token and profile replies become sendResult calls with
 * ID 18, carrying -1 on success and -1000 on failure. Several requests first check
 * isAccountLoggedIn and open account setup instead when it is false.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import unnamed.AccessTokenManager;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.Logger2;
import unnamed.ActivityClassProvider;

public class SamsungAccountManagerNonSec extends SamsungAccountManager {
    private static final String TAG = "SamsungAccountManagerNonSec";

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton holds no
     * Activity.
     */
    public SamsungAccountManagerNonSec(Context context, OnResultListener listener) {
        this.mListener = listener;
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAccountLoggedIn() {
        // Logged in only when both the stored token and AccessTokenManager's access token are
        // non-empty; either being null or empty gives false.
        String lastRemoteMac = getAccessToken();
        String lastVersion = AccessTokenManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(lastRemoteMac) || TextUtils.isEmpty(lastVersion)) {
            return false;
        }
        return true;
    }

    @Override
    public void startSignInForResult(Activity activity, String idToken, int requestCode) {
        Intent intent = new Intent(activity, ActivityClassProvider.getSignInActivityClass());
        intent.putExtra("request_type", 2);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void launchSignIn(String idToken, ActivityResultLauncher<Intent> launcher) {
        // Built from the application context and started through the caller's launcher, which
        // receives the result.
        Intent runningIntent = new Intent(this.context, ActivityClassProvider.getSignInActivityClass());
        runningIntent.putExtra("request_type", 2);
        launcher.launch(runningIntent);
    }

    @Override
    public void requestConfirmPassword(final Object target, final int requestCode) {
        if ((target instanceof Fragment) || (target instanceof Activity)) {
            Logger2.logInfo(TAG, "requestConfirmPassword");

            if (isAccountLoggedIn()) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        switch (message.what) {
                            case 3:
                                Logger2.logInfo(TAG, "SamsungAccount is already exist. requestPasswordConfirmation()");

                                Activity activity = null;
                                if (target instanceof Fragment) {
                                    activity = ((Fragment) target).getActivity();
                                } else if (target instanceof Activity) {
                                    activity = (Activity) target;
                                }

                                // A Fragment that is not attached returns a null activity, and
                                // then nothing is started.
                                if (activity == null) {
                                    break;
                                }

                                Intent intent = new Intent(activity, ActivityClassProvider.getSignInActivityClass());
                                intent.putExtra("request_type", 3);
                                if (target instanceof Fragment) {
                                    ((Fragment) target).startActivityForResult(intent, requestCode);
                                } else if (target instanceof Activity) {
                                    ((Activity) target).startActivityForResult(intent, requestCode);
                                }
                                break;
                            case 6:
                                Bundle bundle = message.getData();
                                String errorCode = bundle.getString("error_code", "");
                                String errorMessage = bundle.getString("error_message", "");

                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("error_code", errorCode);
                                resultIntent.putExtra("error_message", errorMessage);
                                // A Fragment gets onActivityResult called directly. An Activity's
                                // onActivityResult is protected, so an
                                // OnActivityResultPassActivity is started for result under
                                // requestCode, carrying result_code 1 and the error extras.
                                if (target instanceof Fragment) {
                                    ((Fragment) target).onActivityResult(requestCode, 1, resultIntent);
                                } else if (target instanceof Activity) {
                                    Activity targetActivity = (Activity) target;
                                    Intent passIntent = new Intent(targetActivity, OnActivityResultPassActivity.class);
                                    passIntent.putExtra("result_code", 1);
                                    passIntent.putExtra("error_code", errorCode);
                                    passIntent.putExtra("error_message", errorMessage);
                                    targetActivity.startActivityForResult(passIntent, requestCode);
                                }
                                break;
                        }
                    }
                };

                // Host, user id and token all come from AccessTokenManager. Because the handler
                // runs on the main looper, the reply code runs on the UI thread.
                SamsungAccountReqManager.getInstance().requestValidateAccessToken(new Messenger(handler),
                        AccessTokenManager.getInstance().getServerHost(),
                        AccessTokenManager.getInstance().getUserId(),
                        AccessTokenManager.getInstance().getAccessToken());
            } else {
                launchAccountSetup();
            }
        }
    }

    @Override
    public void requestNewAccessToken(String currentAccessToken) {
        Logger2.logInfo(TAG, "requestNewAccessToken");
        requestAccessToken();
    }

    @Override
    public void startAccountSetupForResult(Activity activity) {
        Intent intent = new Intent(activity, ActivityClassProvider.getSignInActivityClass());
        intent.putExtra("request_type", 4);
        // Account setup result returns to the activity under request code 30104.
        activity.startActivityForResult(intent, 30104);
    }

    @Override
    public void requestSAAccessToken() {
        Logger2.logInfo(TAG, "requestSAAccessToken");
        if (isAccountLoggedIn()) {
            Logger2.logInfo(TAG, "SamsungAccount is already exist. getAccessToekn()");
            requestAccessToken();
        } else {
            launchAccountSetup();
        }
    }

    @Override
    public void requestUserProfile2() {
        Logger2.logInfo(TAG, "requestUserProfile");
        if (isAccountLoggedIn()) {
            Logger2.logInfo(TAG, "SamsungAccount is already exist. requestUserProfile()");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch(msg.what) {
                        case 0:
                            Bundle bundle = msg.getData();
                            String text = bundle.getString("extra_result");
                            // 11 and 13 are the lengths of the opening tags
                            int index = text.indexOf("<birthDate>");
                            String birthDate = text.substring(index + 11, index + 11 + 8);
                            index = text.indexOf("<countryCode>");
                            String cc = text.substring(index + 13, index + 13 + 3);
                            bundle.putString("birthday", birthDate);
                            bundle.putString("cc", cc);
                            // Success is sent as -1 with the reply bundle plus the two parsed
                            // fields; what 1 is sent as -1000 with the reply bundle unchanged.
                            SamsungAccountManagerNonSec.this.sendResult(-1, 18, bundle);
                            return;
                        case 1:
                            SamsungAccountManagerNonSec.this.sendResult(-1000, 18, msg.getData());
                            return;
                        default:
                            return;
                    }
                }
            };
            new SamsungAccountApiManager(this.context).sendProfileRequest(new Messenger(handler),
                    "APP_ID_PLACEHOLDER",
                    AccessTokenManager.getInstance().getUserId());
        }
    }

    @Override
    public void requestSignInWithLauncher(ActivityResultLauncher<Intent> launcher) {
        // Plain sign-in (request_type 1) through the caller's launcher.
        Logger2.logInfo(TAG, "requestSigninSA(launcher)");
        Intent intent = new Intent(this.context, ActivityClassProvider.getSignInActivityClass());
        intent.putExtra("request_type", 1);
        launcher.launch(intent);
    }

    @Override
    public void requestSignIn(Activity activity) {
        Logger2.logInfo(TAG, "requestSigninSA(activity)");
        Intent intent = new Intent(activity, ActivityClassProvider.getSignInActivityClass());
        intent.putExtra("request_type", 1);
        // Plain sign-in result returns under request code 30103.
        activity.startActivityForResult(intent, 30103);
    }

    /**
     * Message 5 is success: a non-empty refresh token is stored, and the whole reply is forwarded
     * with -1. Message 6 is failure: error_code and error_message, defaulting to empty strings,
     * are copied into a new bundle sent with -1000. Other what values are ignored.
     */
    public final void requestAccessToken() {
        Logger2.logInfo(TAG, "requestAccessToken");

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 6:
                        Bundle bundle = msg.getData();
                        String errorCode = bundle.getString("error_code", "");
                        String errorMessage = bundle.getString("error_message", "");
                        Bundle data = new Bundle();
                        data.putString("error_code", errorCode);
                        data.putString("error_message", errorMessage);
                        SamsungAccountManagerNonSec.this.sendResult(-1000, 18, data);
                        break;
                    case 5:
                        Bundle reply = msg.getData();
                        String refreshToken = reply.getString("refresh_token");
                        if (!TextUtils.isEmpty(refreshToken)) {
                            AccessTokenManager.getInstance().setRefreshToken(refreshToken);
                        }
                        SamsungAccountManagerNonSec.this.sendResult(-1, 18, reply);
                        break;
                }
            }
        };

        SamsungAccountReqManager.getInstance().requestGetAccessToken(new Messenger(handler));
    }

    /**
     * Starts setup (request_type 4) from the application context. That needs
     * FLAG_ACTIVITY_NEW_TASK, and no result comes back to any caller.
     */
    public void launchAccountSetup() {
        Intent intent = new Intent(context, ActivityClassProvider.getSignInActivityClass());
        intent.putExtra("request_type", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getAccessToken() {
        AccessTokenManager.getInstance();
        return AccessTokenManager.getInstance().getStoredToken();
    }
}
