/*
 * Sends provisioning requests through CifRequestManager and turns the replies into callbacks, each
 * reply handled by a Handler on the main looper. Init and sign-in calls are merged: callers are
 * queued in static arrays of up to ten, and only the caller that creates a queue sends the
 * request. Each reply is delivered to the whole queue, which is then cleared, and isAltSignIn
 * chooses between the two sign-in queues. Terms list, terms agreement, not-agreed terms and
 * sign-up requests are not merged; each passes a lambda that builds its HttpRequest once
 * CifRequestManager provides the access token and transaction id.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.provisioning.callbacks.ProvTermsInfoCBInterface;
import com.samsung.android.samsungpay.gear.common.provisioning.data.InitializeJsResp;
import com.samsung.android.samsungpay.gear.common.provisioning.data.SignInJsResp;
import com.samsung.android.samsungpay.gear.common.util.RSA;

import java.security.NoSuchAlgorithmException;

import unnamed.AccessTokenManager;
import unnamed.CifRequestManager;
import unnamed.GearPreferences;
import unnamed.HttpRequest;
import unnamed.PropertyStore2;
import unnamed.ResponseCallback2;
import unnamed.ValueProvider2;
import unnamed.WpLogger;

public class ProvApiManager {
    public static final String TAG = ProvApiManager.class.getSimpleName();
    /**
     * Capacity of each callback queue; a caller beyond it is turned away, as traced in
     * addInitCallback.
     */
    private static final int CALLBACK_COUNTS = 10;
    /**
     * Static, so the queues are shared by every ProvApiManager instance, while isAltSignIn belongs
     * to each instance. Null means no request of that kind is pending. Slots fill from index 0
     * with no gaps, which lets the notify loops stop at the first null.
     */
    public static ProvCommonCBInterface[] initCallbacks = null;
    public static ProvCommonCBInterface[] signInCallbacks = null;
    public static ProvCommonCBInterface[] altSignInCallbacks = null;
    /**
     * Chooses which sign-in queue addCallback, completion and failure use. Each sign-in result
     * sets it back to the value of its own request first, so a later signIn call does not change
     * where that result goes.
     */
    public boolean isAltSignIn = false;
    public Context mContext = null;

    public ProvApiManager(Context context) {
        mContext = context;
    }

    /**
     * Standard terms list request: not limited to the mobile network, and with isMdidProfile
     * false.
     */
    public void getTermsInfoList(ProvTermsInfoCBInterface callback, String countryCode, String agreementCode){
        final boolean needMobileNetwork = false;
        this.fetchTermsInfoList(
                callback,
                countryCode,
                agreementCode,
                needMobileNetwork,
                false);
    }

    public void fetchTermsInfoList(ProvTermsInfoCBInterface callback, String countryCode, String agreementCode, boolean isNeedMobileNetworkOnly, boolean isMdidProfile){
        WpLogger.logVerbose(TAG, "getTermsInfoList - isNeedMobileNetworkOnly : "+isNeedMobileNetworkOnly);
        // Building the request is deferred until CifRequestManager calls the lambda with the token
        // and transaction id; countryCode, agreementCode and isMdidProfile are captured now.
        final ValueProvider2 valueProvider = ((responseCallback, accessToken, transactionId) -> {
            return buildTermsInfoListRequest(countryCode, agreementCode, isMdidProfile,responseCallback,accessToken,transactionId);
        });
        Bundle extra = new Bundle();
        extra.putBoolean("extra_ignore_token", true);

        // Both branches send request type 3 with a fresh ProvApiGetTermsInfoHandler; only the
        // CifRequestManager entry point differs.
        if(!isNeedMobileNetworkOnly){
            CifRequestManager.getInstance().requestInit(3,
                    new Messenger(new ProvApiGetTermsInfoHandler(
                            TAG,
                            callback,
                            Looper.getMainLooper())),
                    valueProvider,
                    extra);
        }else{
            CifRequestManager.getInstance().requestMobileNetworkOnlyInit(3,
                    new Messenger(new ProvApiGetTermsInfoHandler(
                            TAG,
                            callback,
                            Looper.getMainLooper())),
                    valueProvider,
                    extra);
        }
    }
    /**
     * Static adapters that reorder the arguments into the order ProvApis expects, with the access
     * token first.
     */
    public static HttpRequest buildTermsInfoListRequest(String countryCode, String agreementCode, boolean isMdidProfile, ResponseCallback2 callback, int accessToken, Object transactionId){
        return ProvApis.createTermsListRequest(accessToken,callback,countryCode,agreementCode,transactionId, isMdidProfile);
    }
    public static HttpRequest buildSignUpRequest(String gaid, String uid, String paramsHash, String paramsEncKey, String serviceType, ResponseCallback2 callback, int accessToken, Object transactionId){
        return ProvApis.createSignUpRequest(accessToken,callback,gaid,uid,paramsHash,paramsEncKey,serviceType, transactionId);
    }

    /**
     * reqType 1 is init and 2 is sign-in, as in addCallback; any other value is ignored. For
     * sign-in, the current isAltSignIn picks the queue.
     */
    public final void notifyComplete(int reqType){
        WpLogger.logVerbose(TAG, "onCompleteCallBack : "+reqType+ ", "+isAltSignIn);
        switch (reqType){
            case 1:
                notifyInitComplete();
                break;
            case 2:
                if(isAltSignIn){
                    notifySignInResetComplete();
                }else{
                    notifySignInComplete();
                }
                break;
        }
    }

    /**
     * Calls onComplete on each queued caller in slot order, then nulls the queue so the next
     * addCallback starts a new request.
     */
    public final void notifyInitComplete(){
        if(initCallbacks != null){
            for (int i=0; i< ProvApiManager.CALLBACK_COUNTS; i++){
                if(initCallbacks[i] != null){
                    initCallbacks[i].onComplete();
                }else{
                    break;
                }
            }
        }
        initCallbacks = null;
    }

    public final void notifySignInComplete(){
        if(signInCallbacks != null){
            for (int i=0; i< ProvApiManager.CALLBACK_COUNTS; i++){
                if(signInCallbacks[i] != null){
                    signInCallbacks[i].onComplete();
                }else{
                    break;
                }
            }
        }
        signInCallbacks = null;
    }

    /**
     * Alt sign-in counterpart of notifySignInComplete, draining altSignInCallbacks.
     */
    public final void notifySignInResetComplete(){
        if(altSignInCallbacks != null){
            for (int i=0; i< ProvApiManager.CALLBACK_COUNTS; i++){
                if(altSignInCallbacks[i] != null){
                    altSignInCallbacks[i].onComplete();
                }else{
                    break;
                }
            }
        }
        altSignInCallbacks = null;
    }

    /**
     * reqType 2 goes to notifySignInFailed, which picks the queue from isAltSignIn itself; other
     * reqType values are ignored.
     */
    public final void notifyFailed(int reqType, String errorCode, Object errorMsg){
        WpLogger.logVerbose(TAG, "onFailedCallBack : "+reqType+ ", "+isAltSignIn);
        switch (reqType){
            case 1:
                notifyInitFailed(errorCode, errorMsg);
                break;
            case 2:
                notifySignInFailed(errorCode, errorMsg);
                break;
        }
    }

    /**
     * The intent flow answers only its own callback; otherwise every queued init caller is
     * answered and the queue is cleared.
     */
    public final void answerInitFailed(ProvCommonCBInterface callback, boolean isIntentFlow, String errorCode, Object errorMsg){
        if(isIntentFlow){
            callback.onFailed(errorCode, errorMsg);
        }else{
            notifyFailed(1, errorCode, errorMsg);
        }
    }

    /**
     * Same drain as notifyInitComplete, passing errorCode and errorMsg to each caller.
     */
    public final void notifyInitFailed(String errorCode, Object errorMsg){
        if(initCallbacks != null){
            for (int i=0; i< ProvApiManager.CALLBACK_COUNTS; i++){
                if(initCallbacks[i] != null){
                    initCallbacks[i].onFailed(errorCode, errorMsg);
                }else{
                    break;
                }
            }
        }
        initCallbacks = null;
    }

    /**
     * Picks the queue from isAltSignIn at call time, so a reply must restore that field first; the
     * other sign-in queue is left untouched.
     */
    public final void notifySignInFailed(String errorCode, Object errorMsg){
        if(isAltSignIn){
            if(altSignInCallbacks != null){
                for (int i=0; i< ProvApiManager.CALLBACK_COUNTS; i++){
                    if(altSignInCallbacks[i] != null){
                        altSignInCallbacks[i].onFailed(errorCode, errorMsg);
                    }else{
                        break;
                    }
                }
            }
            altSignInCallbacks = null;
        }else{
            if(signInCallbacks != null){
                for (int i=0; i< ProvApiManager.CALLBACK_COUNTS; i++){
                    if(signInCallbacks[i] != null){
                        signInCallbacks[i].onFailed(errorCode, errorMsg);
                    }else{
                        break;
                    }
                }
            }
            signInCallbacks = null;
        }

    }

    /**
     * Returns true only to the caller that should send the request, meaning the queue for reqType
     * was empty; other reqType values return false and queue nothing.
     */
    public final boolean addCallback(int reqType, ProvCommonCBInterface callback){
        boolean isActualRequest = false;
        WpLogger.logVerbose(TAG, "addCallBack : "+reqType+ ", "+isAltSignIn);
        switch (reqType){
            case 1:
                isActualRequest = addInitCallback(0, reqType, callback);
                break;
            case 2:
                isActualRequest = addSignInCallback(0, reqType, callback);
                break;
        }
        return isActualRequest;
    }

    /**
     * Scans from index for the first free slot. Example of a full queue: ten callers hold slots 0
     * to 9, so an eleventh finds slot 9 taken with index+1 equal to 10. That fails every queued
     * caller with INTERNAL_ERROR and clears the queue; the loop then ends, the eleventh caller is
     * not stored, and false is returned.
     */
    public final boolean addInitCallback(int index, int reqType, ProvCommonCBInterface callback){
        boolean isActualRequest = false;
        if(initCallbacks == null){
            initCallbacks = new ProvCommonCBInterface[ProvApiManager.CALLBACK_COUNTS];
            isActualRequest = true;
        }
        do{
            if(initCallbacks[index] == null){
                initCallbacks[index] = callback;
                break;
            }else if(index+1 == ProvApiManager.CALLBACK_COUNTS){
                // notifyFailed nulls initCallbacks, and the following ++index reaches
                // CALLBACK_COUNTS, so the loop exits without reading the cleared array.
                notifyFailed(reqType, "INTERNAL_ERROR", null);
            }
        } while (++index < ProvApiManager.CALLBACK_COUNTS);
        return isActualRequest;
    }

    /**
     * Same slot search as addInitCallback, on altSignInCallbacks when isAltSignIn is set and on
     * signInCallbacks otherwise. A full queue fails through notifyFailed, which reads the same
     * isAltSignIn and so clears the same queue.
     */
    public final boolean addSignInCallback(int index, int reqType, ProvCommonCBInterface callback){
        boolean isActualRequest = false;
        if(isAltSignIn){
            if(altSignInCallbacks == null){
                altSignInCallbacks = new ProvCommonCBInterface[ProvApiManager.CALLBACK_COUNTS];
                isActualRequest = true;
            }
            do{
                if(altSignInCallbacks[index] == null){
                    altSignInCallbacks[index] = callback;
                    break;
                }else if(index+1 == ProvApiManager.CALLBACK_COUNTS){
                    notifyFailed(reqType, "INTERNAL_ERROR", null);
                }
            } while (++index < ProvApiManager.CALLBACK_COUNTS);
        }else{
            if(signInCallbacks == null){
                signInCallbacks = new ProvCommonCBInterface[ProvApiManager.CALLBACK_COUNTS];
                isActualRequest = true;
            }
            do{
                if(signInCallbacks[index] == null){
                    signInCallbacks[index] = callback;
                    break;
                }else if(index+1 == ProvApiManager.CALLBACK_COUNTS){
                    notifyFailed(reqType, "INTERNAL_ERROR", null);
                }
            } while (++index < ProvApiManager.CALLBACK_COUNTS);
        }
        return isActualRequest;
    }

    /**
     * The intent flow skips the queue and always sends its own request; otherwise, a caller
     * joining a pending init only waits for that request's reply.
     */
    public void initialize(ProvCommonCBInterface callback, boolean isIntentFlow, Bundle signUpInfo){
        if(!isIntentFlow && !addCallback(1, callback)){
            WpLogger.logVerbose(TAG, "initialize, already requested : ");
            return;
        }
        CifRequestManager.getInstance().requestAppInit(0,
                false,
                isIntentFlow,
                new Messenger(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // callback and isIntentFlow are captured per request, so the reply knows
                        // whether to answer one caller or the queue.
                        handleInitializeMessage(msg, callback, isIntentFlow);
                    }
                }), null,signUpInfo);
    }

    /**
     * On the intent flow every result answers only the callback passed in; otherwise each result
     * answers every queued caller and clears the queue.
     */
    public void handleInitializeMessage(Message msg, ProvCommonCBInterface callback, boolean isIntentFlow){
        // Stays 0 when neither the message object nor the Bundle supplies a code. Example: a -4
        // reply whose obj is not an InitializeJsResp and whose Bundle lacks extra_result_code_str
        // fails with code 0.
        String errCode = "0";
        switch (msg.what) {
            // Takes the code from a SignInJsResp, then a String object, then the Bundle, in that
            // order, and passes the object on as the message.
            case -7:
                WpLogger.logVerbose(TAG, "initialize, STATUS_APP_INITIALIZE_SUCCESS_BUT_SIGN_IN_FAILED_Chained");
                Object errObjChained = msg.obj;
                Bundle errBdlChained = msg.getData();
                if (errObjChained instanceof SignInJsResp) {
                    errCode = ((SignInJsResp) errObjChained).getResultCode();
                } else if (errObjChained instanceof String) {
                    errCode = (String) errObjChained;
                } else if (errBdlChained != null) {
                    if (!TextUtils.isEmpty(errBdlChained.getString("extra_result_code_str", ""))) {
                        errCode = errBdlChained.getString("extra_result_code_str", "");
                    }
                }
                answerInitFailed(callback, isIntentFlow, errCode, errObjChained);
                break;
            // Codes 1 and 4 both count as init success.
            case 1: {
                WpLogger.logVerbose(TAG, "initialize, STATUS_APP_INITIALIZE_SUCCESS");
                if(isIntentFlow){
                    callback.onComplete();
                }else{
                    notifyComplete(1);
                }
                break;
            }
            case 4: {
                WpLogger.logVerbose(TAG, "initialize, APP_INITAILIZE_AND_SIGNIN_SUCCESS");
                if(isIntentFlow){
                    callback.onComplete();
                }else{
                    notifyComplete(1);
                }
                break;
            }
            case -4: {
                WpLogger.logVerbose(TAG, "initialize, STATUS_APP_INITIALIZE_FAILED");
                Object errObjInitFail = msg.obj;
                Bundle errBdlInitFail = msg.getData();
                if (errObjInitFail instanceof InitializeJsResp) {
                    errCode = ((InitializeJsResp) errObjInitFail).getResultCode();
                } else if (errBdlInitFail != null) {
                    if (!TextUtils.isEmpty(errBdlInitFail.getString("extra_result_code_str", ""))) {
                        errCode = errBdlInitFail.getString("extra_result_code_str", "");
                    }
                }
                answerInitFailed(callback, isIntentFlow, errCode, errObjInitFail);
                break;
            }
            // Uses a String object as the code when there is one, and passes no message.
            case -6:
                WpLogger.logInfo(TAG, "initialize, TURN_ON_FAILED");
                Object errObjTurnOnFail = msg.obj;
                if (errObjTurnOnFail instanceof String) {
                    errCode = (String) errObjTurnOnFail;
                }
                answerInitFailed(callback, isIntentFlow, errCode, null);
                break;
            case -5:
                WpLogger.logVerbose(TAG, "initialize, SA_TOKEN_REFRESH_FAILED");
                // Known SA error codes map to fixed names; a missing error_code reads as 0 and,
                // like any unlisted code, gives SA_ACCESSTOKEN_IS_FAILED.
                int saErrCode = msg.getData().getInt("error_code", 0);
                if (saErrCode == -1003) {
                    answerInitFailed(callback, isIntentFlow, "SA_USER_VERIFICATION_IS_FAILED", null);
                } else if (saErrCode == -1001) {
                    answerInitFailed(callback, isIntentFlow, "SA_LOGIN_REQUIRED", null);
                } else if (saErrCode == -1008) {
                    answerInitFailed(callback, isIntentFlow, "SA_SESSION_EXPIRED", null);
                } else if (saErrCode == -1004) {
                    answerInitFailed(callback, isIntentFlow, "SA_NETWORK_FAILED", null);
                } else if (saErrCode == -1009) {
                    answerInitFailed(callback, isIntentFlow, "SA_REFRESH_TOKN_EXPIRED", null);
                } else {
                    answerInitFailed(callback, isIntentFlow, "SA_ACCESSTOKEN_IS_FAILED", null);
                }
                break;
            // Other codes are only logged, so queued init callers stay pending and later init
            // calls keep joining that queue.
            default: {
                WpLogger.logInfo(TAG, "initialize, Not Support Status: " + msg.what);
            }
        }
    }

    public void signUp(ProvCommonCBInterface callback, String serviceType){
        // Every input is read once here and captured by the lambda, so the request uses these
        // values even when it is built later.
        final String gaid = AccessTokenManager.getInstance().getGaid();
        final String uid = AccessTokenManager.getInstance().getUid();
        final String paramsEncKey = GearPreferences.getInstance().getGearPhysicalAddressText();
        String paramsHash = "";
        // If the hash algorithm is unavailable, the error is logged and the request still goes out
        // with an empty hash.
        try {
            paramsHash = RSA.getParamHash(AccessTokenManager.getInstance().getParams());
        } catch (NoSuchAlgorithmException e) {
            WpLogger.logDebug(TAG, "signUp - ERROR: " + e);
        }
        // A copy is needed because the lambda can capture only an effectively final variable.
        final String finalParamsHash = paramsHash;
        final ValueProvider2 valueProvider = ((responseCallback, accessToken, transactionId) -> {
            return buildSignUpRequest(gaid, uid, finalParamsHash, paramsEncKey, serviceType, responseCallback, accessToken, transactionId);
        });
        Bundle extra = new Bundle();
        extra.putBoolean("extra_ignore_token", true);

        // Sign-up is not merged: every call sends its own request, and ProvApiSignUpHandler
        // answers only this callback.
        CifRequestManager.getInstance().requestInit(2,
                new Messenger(new ProvApiSignUpHandler(TAG, mContext, callback,
                        Looper.getMainLooper())),
                valueProvider,
                extra);
    }

    public void signIn(ProvCommonCBInterface callback, String samsungAccessToken, boolean isAltSignIn, long syncRequestedTime, boolean resetPinByMdidSDK) {
        // A non-member fails at once with NOT_SIGNIN_USER unless resetPinByMdidSDK is set; nothing
        // is queued.
        if (!resetPinByMdidSDK && !PropertyStore2.getInstance().isMemberPay()) {
            callback.onFailed("NOT_SIGNIN_USER", new Object());
            return;
        }
        // Must be set before addCallback, because it decides which sign-in queue the caller joins.
        this.isAltSignIn = isAltSignIn;

        if(!addCallback(2, callback)){
            WpLogger.logVerbose(TAG, "signIn, already requested : "+isAltSignIn);
            return;
        }

        CifRequestManager.getInstance().requestSignIn(samsungAccessToken, isAltSignIn, syncRequestedTime,
                new Messenger(new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        // Another signIn may have changed the field while this request was
                        // pending; restoring this request's value sends the result to the queue it
                        // belongs to.
                        ProvApiManager.this.isAltSignIn = isAltSignIn;
                        handleSignInMessage(msg);
                    }
                }));
    }

    /**
     * Success sets the sign-in reset flag in PropertyStore2 before notifying, for normal and alt
     * sign-in alike. Failures use the same code extraction as init, the -5 mapping matches
     * handleInitializeMessage, and unknown codes are only logged, leaving the queue pending.
     */
    public void handleSignInMessage(Message msg){
        String errCode = "0";
        switch (msg.what) {
            case 2: {
                WpLogger.logVerbose(TAG, "signIn, STATUS_SIGNIN_SUCCESS");
                PropertyStore2.getInstance().setSignInResetTriggered(true);
                notifyComplete(2);
                break;
            }
            case -3: {
                WpLogger.logInfo(TAG, "signIn, STATUS_SIGNIN_FAILED");
                Object errObjSignInFail = msg.obj;
                Bundle errBdlSignInFail = msg.getData();
                if (errObjSignInFail instanceof SignInJsResp) {
                    errCode = ((SignInJsResp) errObjSignInFail).getResultCode();
                } else if (errObjSignInFail instanceof String) {
                    errCode = (String) errObjSignInFail;
                } else if (errBdlSignInFail != null) {
                    if (!TextUtils.isEmpty(errBdlSignInFail.getString("extra_result_code_str", ""))) {
                        errCode = errBdlSignInFail.getString("extra_result_code_str", "");
                    }
                }
                notifyFailed(2, errCode, errObjSignInFail);
                break;
            }
            case -6:
                WpLogger.logInfo(TAG, "signIn, TURN_ON_FAILED");
                Object errObj = msg.obj;
                if (errObj instanceof String) {
                    errCode = (String) errObj;
                }
                notifyFailed(2, errCode, null);
                break;
            case -5:
                int saErrCode = msg.getData().getInt("error_code", 0);
                if (saErrCode == -1003) {
                    notifyFailed(2, "SA_USER_VERIFICATION_IS_FAILED", null);
                } else if (saErrCode == -1001) {
                    notifyFailed(2, "SA_LOGIN_REQUIRED", null);
                } else if (saErrCode == -1008) {
                    notifyFailed(2, "SA_SESSION_EXPIRED", null);
                } else if (saErrCode == -1004) {
                    notifyFailed(2, "SA_NETWORK_FAILED", null);
                } else if (saErrCode == -1009) {
                    notifyFailed(2, "SA_REFRESH_TOKN_EXPIRED", null);
                } else {
                    notifyFailed(2, "SA_ACCESSTOKEN_IS_FAILED", null);
                }
                break;
            default: {
                WpLogger.logInfo(TAG, "signIn, Not Support Status: " + msg.what);
            }
        }
    }

    /**
     * Not merged: each call sends request type 4, and ProvApiTermsAgreementHandler answers only
     * this callback.
     */
    public void requestTermsAgreementList(ProvCommonCBInterface callback, String countryCode, String agreementCode, boolean isMdidProfile){
        final String methodTag = "termsAgreementList";
        WpLogger.logVerbose(TAG, methodTag);
        final ValueProvider2 valueProvider = ((responseCallback, accessToken, transactionId) -> {
            return buildTermsAgreementRequest(countryCode, agreementCode, isMdidProfile, responseCallback, accessToken, transactionId);
        });
        Bundle extra = new Bundle();
        extra.putBoolean("extra_ignore_token", true);

        CifRequestManager.getInstance().requestInit(4,
                new Messenger(new ProvApiTermsAgreementHandler(
                        TAG,
                        callback,
                        Looper.getMainLooper())),
                valueProvider,
                extra);
    }

    public static HttpRequest buildTermsAgreementRequest(String countryCode, String agreementCode, boolean isMdidProfile, ResponseCallback2 callback, int accessToken, Object transactionId){
        return ProvApis.createAgreeTermsRequest(accessToken,callback,countryCode,agreementCode,transactionId, isMdidProfile);
    }

    /**
     * Uses ProvApiGetTermsInfoHandler, so the reply is parsed into the same list types as
     * fetchTermsInfoList; this request takes no country or agreement code.
     */
    public void checkNotAgreedTerms(final ProvTermsInfoCBInterface callback){
        WpLogger.logVerbose(TAG, "checkNotAgreedTerms");
        final ValueProvider2 valueProvider = ((responseCallback, accessToken, transactionId) -> {
            return buildTermsInfoRequest(responseCallback,accessToken,transactionId);
        });
        Bundle extra = new Bundle();
        extra.putBoolean("extra_ignore_token", true);

        CifRequestManager.getInstance().requestInit(3,
            new Messenger(new ProvApiGetTermsInfoHandler(
                TAG,
                callback,
                Looper.getMainLooper())),
            valueProvider,
            extra);
    }

    public static HttpRequest buildTermsInfoRequest(ResponseCallback2 callback, int accessToken, Object transactionId){
        return ProvApis.createNotAgreedListRequest(accessToken,callback,transactionId);
    }
}
