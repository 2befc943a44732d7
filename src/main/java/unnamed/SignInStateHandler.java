/*
 * Runs a sign-in request for a message-driven request manager and turns its network result into
 * success or failure messages. onIncomingMessage collects tokens, hashes and ids, sends the
 * request tagged with the request id from arg2 and arms a delayed retry. onOutgoingMessage cancels
 * that retry. onResponse converts the reply into a 100000 message with arg1 set to 0 or -1 and
 * queues it. onMessageHandled then matches that message by arg2 against the pending message,
 * stores user info or applies failure handling, and forwards the outcome. State is shared through
 * the pending message's bundle and the preference singletons.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.JsonParseException;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvApis;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvStateManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvUtil;
import com.samsung.android.samsungpay.gear.common.provisioning.data.SignInJsResp;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.RSA;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.JwtRefreshManager;

import java.security.NoSuchAlgorithmException;

public class SignInStateHandler extends CifRequestManager2 implements ResponseCallback2 {

      public SignInStateHandler() {
        super("SignInState");
    }

      /**
       * Checks run in this order: pass-through codes are dispatched untouched, then a pending
       * message is required, then timeouts are handled, and only then is the sign-in result for
       * the pending request id processed.
       */
      @Override
      public void onMessageHandled(final Message message) {
        final int what = message.what;

        logDebug("CIFReqManager", "SignInState process " + StatusText.describe(what));

        final Message pollDeferred = getPendingMessage();

        if (StatusText.isPassThrough(what)) {
            dispatchMessage(message);
            return;
        }

        // Without a pending message there is nothing to answer, so the message is dropped after
        // logging.
        if (pollDeferred == null) {
            logError("CIFReqManager", "firstSignInDeferred is null");
            return;
        }

        // 100105: state timeout
        if (what == 100105) {
            // A timeout carries the id of the request it guarded, and a pending id newer than that
            // makes the timeout stale. For example, with pending id 7, a timeout with id 5 is
            // ignored, while one with id 7 fails request 7 with cifstatus -3 and the timeout's
            // data attached.
            if (pollDeferred.arg2 > message.arg2) {
                logError("CIFReqManager", "SignInState Ignore STATE_TIMEOUT, reqId pollDeferred=" + pollDeferred.arg2 + " canceling=" + message.arg2);
                return;
            }
            logError("CIFReqManager", "STATE_TIMEOUT, Response is not received");

            final Bundle bundle = pollDeferred.getData();
          bundle.putInt("extra_signin_fail_cifstatus", -3);
          bundle.putBundle("extra_signin_fail_bundle", message.getData());

            forwardSignInFailure(pollDeferred, message);
            removeManagerById(5);
            return;
        }

        // A result for an older request id, or any other code, is logged and ignored below.
        logDebug("CIFReqManager", "current Control=" + StatusText.describe(what) + ", current ReqID=" + message.arg2 + ", firstDeferred ReqID=" + pollDeferred.arg2);
        // 100000: sign-in result; only the result of the pending request is handled
        if (what != 100000 || (what == 100000 && pollDeferred.arg2 != message.arg2)) {
            logIgnored(this, what);
            return;
        }

        final Context context = MediatorHolder.getApplicationContext();
        if (message.obj instanceof SignInJsResp) {
            final String dmid = CommonPreferences.getInstance().getSamsungPayDeviceMasterId();
            // Device master id mismatch: the stored and returned ids must both be non-empty and
            // differ, and the service type must not be SERVICE_TYPE_ES. The response is then
            // rewritten as a DMID_IS_CHANGED failure and the TnC update time is reset, so
            // handleSignInFailure takes the failure path.
            if (!TextUtils.isEmpty(dmid)
                    && !TextUtils.isEmpty(((SignInJsResp) message.obj).getDevicePrimaryId())
                    && !dmid.equals(((SignInJsResp) message.obj).getDevicePrimaryId())
                    && !ServiceTypeHelper.getServiceType().equals("SERVICE_TYPE_ES")) {
                logDebug("CIFReqManager", "DMID is changed - App has to be initialized");

                message.arg1 = -1;
              ((SignInJsResp)message.obj).setResultCode("DMID_IS_CHANGED");
              message.getData().putString("extra_result_code_str", "DMID_IS_CHANGED");
              message.getData().putString("RESULT_MESSAGE", "DMID_IS_CHANGED");
                CommonPreferences.getInstance().setTncUpdateTime(0L);
            } else {
              // User info is stored for any parsed response that passes the device id check,
              // including responses already marked as failures in onResponse. The skip-term flag
              // defaults to true when the pending bundle lacks it.
              Bundle bundle = pollDeferred.getData();
              storeUserInfo((SignInJsResp) message.obj, bundle.getBoolean("extra_is_skip_term", true));
            }
        }

        // handleSignInFailure returns true once it has handled a failure; only a message whose
        // arg1 is not -1 reaches the success steps.
        if (!handleSignInFailure(context, message, pollDeferred)) {
          if (!PropertyStore2.getInstance().isMemberPay()) {
            SpayCommonUtils.sendStatsLog(MediatorHolder.getApplicationContext(), "1");
            ProvUtil.resetTermsAgreement();
          }

          ReceiverGuard.unregisterAll(context);
          AccessTokenManager.getInstance().setStoredKey(AccessTokenManager.getInstance().getStoredKey());
          // Clears the last device master id even if storeUserInfo has just saved one from this
          // response.
          CommonPreferences.getInstance().setLastDeviceMasterId("");

          ProvStateManager.getInstance().setState(ProvState.PROV_SIGN_IN_SUCCESS);

          SamsungAccountHelper.getInstance(context).registerGearToServer();

          SharedPreferences sharedPreferences = context.getSharedPreferences("plugin_preferences", Context.MODE_PRIVATE);
          sharedPreferences.edit().putBoolean("boolean_device_change_flag", false).apply();

          // The JSON copy goes on the pending message's bundle, not on the forwarded message,
          // which copies only the response's data and obj.
          pollDeferred.getData().putString("extra_signin_success_object", new JsonConverter().toJson(message.obj));
          forwardSignInSuccess(pollDeferred, message);
          removeManagerById(4);
        }
      }

      /**
       * Handles messages marked with arg1 -1 and returns true; anything else returns false, which
       * the caller treats as success. Failures end in PROV_SIGN_IN_FAIL and a forwarded failure
       * message, except for the first CMN2N2001 case below.
       */
      public final boolean handleSignInFailure(Context context, Message message, Message pollDeferred) {
        if (message.arg1 == -1) {
          Bundle bundle = pollDeferred.getData();
          // -9999 is the default and means SA_PREVIOUS_STATUS was never set. The first CMN2N2001
          // response only records -3 and removes manager 3, without forwarding a failure. Once the
          // marker is set, a repeat of that code goes through the full failure path.
          if (bundle.getInt("SA_PREVIOUS_STATUS", -9999) == -9999) {
            Object obj = message.obj;
            if ((obj instanceof SignInJsResp)
                    && "CMN2N2001".equals(((SignInJsResp) obj).getResultCode())) {
              bundle.putInt("SA_PREVIOUS_STATUS", -3);
              removeManagerById(3);
              return true;
            }
          }

          // The result code is read from the data bundle, where onResponse, onIncomingMessage,
          // sendSignInPreCheckFail and the device id check put it. Each group below resets a
          // different stored value before the common failure handling.
          String resultCode = message.getData().getString("extra_result_code_str");
          if ("CIF1N1015".equals(resultCode)
                  || "CIF1N1016".equals(resultCode)
                  || "CIF1N1018".equals(resultCode)) {
            WpLogger.logInfo("CIFReqManager", "AppInit is needed - E2EKeyUpdateTime will be initialized");
            CommonPreferences.getInstance().setE2eKeyUpdateTime(0L);
          }

          if ("CMN2N2010".equals(resultCode)
                  || "CMN2N2011".equals(resultCode)) {
            CommonPreferences.getInstance().setE2eKeyUpdateTime(0L);
            CommonPreferences.getInstance().saveAccessToken("");
          }

          if ("CMN2N3001".equals(resultCode)) {
            CommonPreferences.getInstance().setTncUpdateTime(0L);
          }

          // This code resets state only when the terms-agreement-again feature is on.
          if (FeatureFlags.isEnabled("FEATURE_ENABLE_TERMS_AGREEMENT_AGAIN")
                  && "CMN2N3002".equals(resultCode)) {
            WpLogger.logInfo("CIFReqManager", "new agreement is received.");
            ResetUtil.setResetValueComplete();
          }

          ProvStateManager.getInstance().setState(ProvState.PROV_SIGN_IN_FAIL);
          bundle.putInt("extra_signin_fail_cifstatus", -3);
          bundle.putBundle("extra_signin_fail_bundle", message.getData());

          SignInJsResp signInJsResp;
          // Only parsed responses add a JSON copy; failures with an empty body carry the result
          // code string as obj instead.
          if (message.obj instanceof SignInJsResp) {
            signInJsResp = (SignInJsResp) message.obj;
            bundle.putString("extra_signin_fail_object", new JsonConverter().toJson(signInJsResp));
          }

          forwardSignInFailure(pollDeferred, message);
          removeManagerById(5);
          return true;
        }

        return false;
      }

      /**
       * Turns the raw reply into a 100000 message queued back to this handler. arg1 is 0 for
       * success and -1 for failure, and the bundle holds the result code, message and HTTP status.
       * Parse failures go to handleBrokenJson and HTTP errors to handleErrorResult, and in both
       * cases nothing more is queued here.
       */
      @Override
      public void onResponse(int requestType, ResultInfo resultInfo, Object o) {
        WpLogger.logInfo("CIFReqManager", "SignInState onResponse");

        Message message = this.obtainMessageWhat(100000);
        // o is cast to Integer and becomes arg2, the id that onMessageHandled compares with the
        // pending message.
        final int arg2 = (Integer) o;
        message.arg2 = arg2;
        Bundle bundle = message.getData();
        String resultObject = (String) resultInfo.getResultObject();

        SignInJsResp signInJsResp = null;

        // An empty body is a failure carrying the ResultInfo code. Here obj is the code string,
        // not a parsed response, so onMessageHandled skips storeUserInfo.
        if (TextUtils.isEmpty(resultObject)) {
            WpLogger.logDebug("CIFReqManager", "SignIn onResponse. result object is empty, result.getResultCode() : " + resultInfo.getResultCode());
            message.arg1 = -1;
            message.obj = resultInfo.getResultCode();
          bundle.putString("extra_result_code_str", resultInfo.getResultCode());
          bundle.putString("RESULT_MESSAGE", resultInfo.getResultMessage());
          bundle.putInt("HTTP_STATUS_CODE", resultInfo.getStatusCode());
            enqueueMessage(message);
            checkGld(resultInfo);
        } else {
            try {
                signInJsResp = new JsonConverter().fromJson(resultObject, SignInJsResp.class);
                message.obj = signInJsResp;
            } catch (IllegalStateException | ApiException | JsonParseException exception) {
                handleBrokenJson(resultInfo, bundle, message);
                return;
            }
            if (handleErrorResult(resultInfo, bundle, message)) {
                WpLogger.logDebug("CIFReqManager", "SignIn onResponse. http error code=" + resultInfo.getResultCode() + " msg=" + resultInfo.getResultMessage());
                return;
            }

            // A null parse result or a result code of "0" counts as success; any other code
            // becomes a failure with the response's own code and message.
            if ((signInJsResp == null) || TextUtils.equals(signInJsResp.getResultCode(), "0")) {
                message.arg1 = 0;
                enqueueMessage(message);
            } else {
                WpLogger.logDebug("CIFReqManager", "SignIn onResponse. r=" + signInJsResp.getResultCode());
                message.arg1 = -1;
                bundle.putString("extra_result_code_str", signInJsResp.getResultCode());
                bundle.putString("RESULT_MESSAGE", signInJsResp.getResultMessage());
                bundle.putInt("HTTP_STATUS_CODE", resultInfo.getStatusCode());
                enqueueMessage(message);
                checkGld(resultInfo);
            }
        }
    }

    /**
     * Any outgoing message cancels the delayed retry armed by onIncomingMessage.
     */
    @Override
    public void onOutgoingMessage(Message message) {
        cancelDelayedRetry();
    }

    @Override
    public void onIncomingMessage(Message message) {
        final Context context = MediatorHolder.getApplicationContext();

        // A non-null result from the account change check stops the request before it is sent and
        // reports a failure with that string as the result code.
        String checkString = CifRequestManager.checkSamsungAccountChange();

        if (checkString != null) {
            sendSignInPreCheckFail(message.arg2, checkString);
            return;
        }

        String token = AccessTokenManager.getInstance().getAccessToken();
        String refreshToken = AccessTokenManager.getInstance().getRefreshToken();
        String publicKeyParamHash = "";

        // If hashing the public key fails, the request goes out with an empty hash instead of
        // being stopped.
        try {
            publicKeyParamHash = RSA.getParamHash(AccessTokenManager.getInstance().getPublicKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String btAddressParamHash = GearPreferences.getInstance().getGearPhysicalAddressText();
        String deviceIdParamHash = SpayCommonUtils.loadStoredValue(context);
        String pushId = CommonPreferences.getInstance().getSppRegId();
        String fcmId = CommonPreferences.getInstance().getFcmRegId();
        final Bundle bundle = message.getData();

        String lastMasterId = bundle.getString("extra_last_device_master_id", null);

        // The skip-term flag defaults to true, and FEATURE_SKIP_TERMS forces it to true whatever
        // the bundle holds.
        boolean isSkipTerm = bundle.getBoolean("extra_is_skip_term", true);

        if (FeatureFlags.isEnabled("FEATURE_SKIP_TERMS")) {
            isSkipTerm = true;
        }

        logDebug("CIFReqManager", "isSkipTerm: " + isSkipTerm);

        final long timeoutSec = bundle.getLong("STATE_TIMEOUT_SEC", CifRequestManager.TIMEOUT_SEC);

        final RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();
        // Without a request queue the request cannot be sent, so a failure with APP1N0001 is
        // queued for the same request id instead.
        if (requestQueue == null) {
            Message newMessage = this.obtainMessageWhat(100000);
            newMessage.arg1 = -1;
            newMessage.arg2 = message.arg2;
            Bundle newMessageBundle = newMessage.getData();
            newMessageBundle.putString("extra_result_code_str", "APP1N0001");
            newMessage.setData(newMessageBundle);
            this.enqueueMessage(newMessage);
            return;
        }

      // The request id from arg2 goes along with the request, and the delayed retry is armed only
      // after the request has been handed off.
      ProvApis.requestSignIn(requestQueue,0, this, token, refreshToken, publicKeyParamHash, btAddressParamHash, deviceIdParamHash, pushId, fcmId, lastMasterId, isSkipTerm, message.arg2);
        this.sendDelayedRetry(message.arg2, timeoutSec);
      }

      /**
       * Builds the same failure shape that onResponse uses (100000, arg1 -1, result code in the
       * bundle), so onMessageHandled and handleSignInFailure handle it like a server failure.
       */
      public final void sendSignInPreCheckFail(int reqId, String resultCode) {
        WpLogger.logVerbose("CIFReqManager", "sendSignInPreCheckFail error : " + resultCode);
        Message newMessage = this.obtainMessageWhat(100000);
        newMessage.arg2 = reqId;
        newMessage.arg1 = -1;
        Bundle newMessageBundle = newMessage.getData();
        newMessageBundle.putString("extra_result_code_str", resultCode);
        this.enqueueMessage(newMessage);
      }

      /**
       * Copies identity and token values from the response into preferences, storing each only
       * when present, so empty fields keep their previous values.
       */
      public final void storeUserInfo(SignInJsResp signInJsResp, boolean isSkipTerm) {
        WpLogger.logVerbose("CIFReqManager", "setUserInfo");

        long currentTime = System.currentTimeMillis();
        String masterId = signInJsResp.getPrimaryId();
        WpLogger.logAsVerbose("CIFReqManager", masterId != null ? masterId : "null");

        if (!TextUtils.isEmpty(masterId)) {
            CommonPreferences.getInstance().setSamsungPayMasterId(masterId);
        }

        String dmId = signInJsResp.getDevicePrimaryId();
        WpLogger.logAsVerbose("CIFReqManager", dmId != null ? dmId : "null");

        if (!TextUtils.isEmpty(dmId)) {
            CommonPreferences.getInstance().setSamsungPayDeviceMasterId(dmId);
        }

        String accessToken = signInJsResp.getAccessToken();
        WpLogger.logAsVerbose("CIFReqManager", "accessToken : " + (TextUtils.isEmpty(accessToken) ? "empty" : "***"));

        if (!TextUtils.isEmpty(accessToken)) {
            WpLogger.logInfo("CIFReqManager", "isSkipTerm : " + isSkipTerm);

            // A new access token sets the token update time to now and, unless terms were skipped,
            // the TnC time too. An unchanged token keeps the token time, and the TnC time is then
            // set equal to it.
            if (!accessToken.equals(CommonPreferences.getInstance().getUserAuthAccessToken())) {
                WpLogger.logInfo("CIFReqManager", "setTokenUpdateTime : " + currentTime);
                CommonPreferences.getInstance().setTokenUpdateTime(currentTime);

                if (!isSkipTerm) {
                    WpLogger.logInfo("CIFReqManager", "setTnCUpdateTime : " + currentTime);
                    CommonPreferences.getInstance().setTncUpdateTime(currentTime);
                }
            } else {
                WpLogger.logInfo("CIFReqManager", "accessToken is not updateded");

                if (!isSkipTerm) {
                    WpLogger.logInfo("CIFReqManager", "set TnCUpdateTime same as TokenUpdateTime: " + CommonPreferences.getInstance().getTokenUpdateTime());
                    CommonPreferences.getInstance().setTncUpdateTime(CommonPreferences.getInstance().getTokenUpdateTime());
                }
            }

            // The JWT refresh runs only when saveAccessToken returns true or test update mode is
            // on.
            if (CommonPreferences.getInstance().saveAccessToken(accessToken) || DebugUtil.isTestUpdateMode()) {
                JwtRefreshManager.getInstance().refreshJwtToken(accessToken);
            }

            PropertyStore2.getInstance().setJWTTokenUpdate(false);
        }

        String lastDmId = signInJsResp.getLastDevicePrimaryId();
        if (!TextUtils.isEmpty(lastDmId)) {
            WpLogger.logAsVerbose("CIFReqManager", "lastDevicePrimaryId : " + lastDmId);
            CommonPreferences.getInstance().setLastDeviceMasterId(lastDmId);

        }

        WpLogger.logAsVerbose("CIFReqManager", "refreshToken : " + (TextUtils.isEmpty(signInJsResp.getRefreshToken()) ? "empty" : "***"));

        // Only the push key of the first entry is stored; a null list, an empty list or a null
        // first entry stores nothing.
        if (signInJsResp.getPubKeys() != null && !signInJsResp.getPubKeys().isEmpty()) {
            if (signInJsResp.getPubKeys().get(0) != null) {
                String pubKey = signInJsResp.getPubKeys().get(0).getPush();

                if (!TextUtils.isEmpty(pubKey)) {
                    WpLogger.logAsVerbose("CIFReqManager", "pubKeys : " + pubKey);
                    CommonPreferences.getInstance().setPubKeys(pubKey);
                }
            }
        }

        ProvUtil.applyGenderFilter(signInJsResp.getGender());

    }

    /**
     * Failure and success forwarding differ only in code (100502 against 100501) and arg1. Both
     * reuse the pending request id and take data and obj from the response message.
     */
    public final void forwardSignInFailure(final Message pollDeferred, final Message message) {
        Message newMessage = obtainMessage();
        newMessage.arg2 = pollDeferred.arg2;
        newMessage.arg1 = -1;
        newMessage.what = 100502;
        newMessage.setData(message.getData());
        newMessage.obj = message.obj;
        dispatchMessage(newMessage);
    }

    /**
     * Counterpart of forwardSignInFailure, with arg1 0 and code 100501.
     */
    public final void forwardSignInSuccess(Message pollDeferred, Message message) {
        Message newMessage = obtainMessage();
        newMessage.arg2 = pollDeferred.arg2;
        newMessage.arg1 = 0;
        newMessage.what = 100501;
        newMessage.setData(message.getData());
        newMessage.obj = message.obj;
        dispatchMessage(newMessage);
    }

}
