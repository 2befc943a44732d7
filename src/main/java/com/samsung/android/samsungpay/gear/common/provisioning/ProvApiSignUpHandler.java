/*
 * Handles the server reply to a sign-up request on the given looper. It first lets the common
 * parent process the message, then branches on the resulting code. On success it parses the JSON
 * body with Gson, stores the returned ids, token and push key through saveSignUpInfo, and marks
 * the user as a member. It then calls the callback's onComplete, sets the sign-up success state
 * and registers the device with the server. Failures go to the callback's onFailed.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.provisioning.data.SignUpJsResp;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.AccessTokenManager;
import unnamed.CommonPreferences;
import com.google.gson.Gson;
import unnamed.Analytics;
import unnamed.Logger2;
import unnamed.PropertyStore2;
import unnamed.ProvState;
import unnamed.ReceiverGuard;

public class ProvApiSignUpHandler extends ProvApiCommonHandler {
    public final Context context;
    public final ProvCommonCBInterface callback;

    public ProvApiSignUpHandler(String logTag, Context context, ProvCommonCBInterface provCommonCBInterface, Looper looper) {
        super(looper, logTag);
        this.context = context;
        this.callback = provCommonCBInterface;
    }

    /**
     * Each field is stored only when non-empty, so a field missing from the reply leaves the
     * previously saved value in place. The token update time is the timestamp taken on entry, not
     * when the token is written.
     */
    public final void saveSignUpInfo(SignUpJsResp signUpJsResp) {
        Logger2.logVerbose(tag, "setSignUpUserInfo");
        long currentTimeMillis = System.currentTimeMillis();
        String primaryId = signUpJsResp.getPrimaryId();
        Logger2.logAsVerbose(tag, primaryId == null ? "null" : primaryId);
        if (!TextUtils.isEmpty(primaryId)) {
            CommonPreferences.getInstance().setSamsungPayMasterId(primaryId);
        }
        String devicePrimaryId = signUpJsResp.getDevicePrimaryId();
        Logger2.logAsVerbose(tag, devicePrimaryId == null ? "null" : devicePrimaryId);
        if (!TextUtils.isEmpty(devicePrimaryId)) {
            CommonPreferences.getInstance().setSamsungPayDeviceMasterId(devicePrimaryId);
        }
        String accessToken = signUpJsResp.getAccessToken();
        Logger2.logAsVerbose(tag, "accessToken : " + (TextUtils.isEmpty(accessToken) ? "empty" : "received"));
        if (!TextUtils.isEmpty(accessToken)) {
            CommonPreferences.getInstance().saveAccessToken(accessToken);
            CommonPreferences.getInstance().setTokenUpdateTime(currentTimeMillis);
        }
        // Only the first pub key entry is used. A null or empty list or a null first entry skips
        // the push key.
        if (!(signUpJsResp.getPubKeys() == null || signUpJsResp.getPubKeys().isEmpty() || signUpJsResp.getPubKeys().get(0) == null)) {
            String push = signUpJsResp.getPubKeys().get(0).getPush();
            if (!TextUtils.isEmpty(push)) {
                Logger2.logAsVerbose(tag, "pubKeys : " + push);
                CommonPreferences.getInstance().setPubKeys(push);
            }
        }
        // Runs for every reply, whatever the gender value is, after all ids and keys have been
        // handled.
        ProvUtil.applyGenderFilter(signUpJsResp.getGender());
    }

    @Override
    public void handleMessage(Message message) {
        Logger2.logVerbose(tag, "ProvApiSignUpHandler");
        super.handleMessage(message);
        // The branches below read resultCode, resultBundle and resultString. These are inherited
        // fields, consulted only after super.handleMessage has processed this message.
        int i = this.resultCode;
        // A code of -1 is an HTTP error: the code string from the result bundle goes to onFailed.
        // Unlike the parse failures below, no sign-up state is set here.
        if (i == -1) {
            Bundle bundle = this.resultBundle;
            String string = bundle.getString("extra_result_code_str");
            String string2 = bundle.getString("RESULT_MESSAGE");
            Logger2.logDebug(tag, "ProvApiSignUpHandler. http error code=" + string + " msg=" + string2);
            this.callback.onFailed(string, null);
        } else if (i != 0) {
            Logger2.logDebug(tag, "ProvApiSignUpHandler. Not Support Status: " + this.resultCode);
        } else {
            Logger2.logVerbose(tag, "ProvApiSignUpHandler. REQ_SUCCESS");
            // An empty body and a body that Gson turns into null, such as the JSON literal null,
            // both report INVALID_VO_OBJECT and set PROV_SIGN_UP_FAIL.
            if (TextUtils.isEmpty(this.resultString)) {
                Logger2.logDebug(tag, "ProvApiSignUpHandler. result object is empty");
                this.callback.onFailed("INVALID_VO_OBJECT", null);
                ProvStateManager.getInstance().setState(ProvState.PROV_SIGN_UP_FAIL);
                return;
            }
            SignUpJsResp signUpJsResp = new Gson().fromJson(this.resultString, SignUpJsResp.class);
            if (signUpJsResp == null) {
                Logger2.logDebug(tag, "ProvApiSignUpHandler. SignUpJsResp is empty");
                this.callback.onFailed("INVALID_VO_OBJECT", null);
                ProvStateManager.getInstance().setState(ProvState.PROV_SIGN_UP_FAIL);
                return;
            }
            saveSignUpInfo(signUpJsResp);
            // Only a success that arrives while the user is not yet a member sends the stats log
            // and resets terms agreement. Because the member flag is set right after, later
            // successes skip this block.
            if (!PropertyStore2.getInstance().isMemberPay()) {
                Analytics.sendStatsLog(MediatorHolder.getApplicationContext(), "2");
                ProvUtil.resetTermsAgreement();
            }
            PropertyStore2.getInstance().setMemberPay(true);
            ReceiverGuard.onSignUpCompleted(this.context);
            // Clears the device change flag in plugin_preferences; apply writes the change
            // asynchronously.
            this.context.getSharedPreferences("plugin_preferences", Context.MODE_PRIVATE).edit().putBoolean("boolean_device_change_flag", false).apply();
            AccessTokenManager.getInstance().updateToken(AccessTokenManager.getInstance().getToken());
            // onComplete runs before PROV_SIGN_UP_SUCCESS is set, so a callback reading
            // ProvStateManager does not yet see this handler's success state. Server registration
            // comes last of all.
            this.callback.onComplete();
            ProvStateManager.getInstance().setState(ProvState.PROV_SIGN_UP_SUCCESS);
            SamsungAccountHelper.getInstance(this.context).registerGearToServer();
        }
    }
}
