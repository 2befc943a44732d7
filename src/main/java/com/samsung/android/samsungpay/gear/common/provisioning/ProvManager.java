/*
 * Decides whether the stored E2E key and access token need renewing, and runs provisioning,
 * sign-in and sign-up through ProvApiManager, passing each asynchronous result on to the caller's
 * callback. checkRenewal tries the key check first and runs the token check only when no key
 * request was started. Both checks require membership from PropertyStore2 and compare the time
 * elapsed since the update times in CommonPreferences against 23 hours. The retryCount field is
 * shared: the public entry points reset it to 2, and each requestProvisioning or
 * requestAccessTokenSignUp call uses up one attempt, reporting "TIMEOUT" once none remain.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.AesEncManager;
import com.samsung.android.samsungpay.gear.common.provisioning.callbacks.ProvTermsInfoCBInterface;
import com.samsung.android.samsungpay.gear.common.provisioning.data.InitializeJsResp;
import com.samsung.android.samsungpay.gear.common.provisioning.data.SignInJsResp;

import unnamed.CommonPreferences;
import unnamed.FeatureFlags;
import unnamed.PropertyStore2;
import unnamed.ServiceTypeHelper;
import unnamed.WpLogger;

public class ProvManager {
    public Context context;

    /**
     * Remaining attempts for requestProvisioning and requestAccessTokenSignUp; with no reset in
     * between, the third such call fails with "TIMEOUT" and sends no request.
     */
    public int retryCount = 2;

    /**
     * Values for request's type argument; any other int makes request only reset the retry count
     * and do nothing else.
     */
    public static int TYPE_E2E_KEY = 0;
    public static int TYPE_ACCESS_TOKEN = 1;

    public ProvManager(Context context) {
        this.context = context;
    }

    /**
     * Only logs and always returns true; it sets up no state, so the other methods do not depend
     * on it being called.
     */
    public boolean initManager() {
        WpLogger.logAsVerbose("ProvisioningManager", "initManager");

        return true;
    }

    /**
     * Returns true when the key check started a provisioning request, otherwise the token check's
     * result; when the key check returns false it may already have called handleNoE2EKeyRenewal,
     * and the token check then answers cb.
     */
    public boolean checkRenewal(final ProvSigninCBInterface cb) {
        boolean isE2EKeyRenewed;
        isE2EKeyRenewed = checkE2EKeyRenewal(cb);

        if (!isE2EKeyRenewed) {
            return checkTokenRenewal(cb);
        }
        return isE2EKeyRenewed;
    }

    public boolean checkE2EKeyRenewal(final ProvSigninCBInterface cb) {
        WpLogger.logAsVerbose("ProvisioningManager", "checkE2EKeyNTokenRenewal is called.");
        // Milliseconds since the last key update; if the stored time is 0 this is the whole epoch
        // time, so the key counts as expired.
        long interval = System.currentTimeMillis() - CommonPreferences.getInstance().getE2eKeyUpdateTime();
        long tokeninterval = System.currentTimeMillis() - CommonPreferences.getInstance().getTokenUpdateTime();

        // An empty server public key forces renewal whatever the key's age.
        boolean isEmptySpk = TextUtils.isEmpty(AesEncManager.getInstance(context).getServerPublicKey());

        // Non-members get handleNoE2EKeyRenewal and false, so checkRenewal falls through to
        // checkTokenRenewal, which then answers cb.
        if(!PropertyStore2.getInstance().isMemberPay()) {
            WpLogger.logAsVerbose("ProvisioningManager", "This user is not member. So, Signup is needed");
            ProvUtil.handleNoE2EKeyRenewal(context);
            return false;
        } else {
            // 82800000 ms = 23 × 60 × 60 × 1000; for example, a key updated 24 hours ago gives
            // 86400000 > 82800000, so renewal starts.
            if (interval > 82800000L || isEmptySpk) { // 23 hours
                WpLogger.logAsVerbose("ProvisioningManager", "User E2E Key will be updated, isEmptySpk: " + isEmptySpk);

                // With no access token, or one older than 23 hours, provisioning runs with
                // skipTerm false, so the terms extras are sent and the token is also marked
                // renewed on success.
                if(TextUtils.isEmpty(CommonPreferences.getInstance().getUserAuthAccessToken())){
                    requestProvisioning(cb, false, null, false);
                    return true;
                }else {
                    if (tokeninterval > 82800000L) {
                        WpLogger.logAsVerbose("ProvisioningManager", "User JWT Token will be updated - TnC Update is needed");
                        requestProvisioning(cb, false, null, false);
                        return true;
                    }else{
                        // When the token is fresh, skipTerm is true only if the server public key
                        // exists, so only the key is refreshed and success never calls
                        // cb.onComplete; an empty key gives skipTerm false and the full flow.
                        // Example: key 24 h old, token 1 h old, key present → skipTerm true.
                        requestProvisioning(cb, !isEmptySpk, null, false);
                        return true;
                    }
                }
            } else {
                // Fresh key: records that no renewal took place and returns false, so checkRenewal
                // goes on to the token check.
                ProvUtil.handleNoE2EKeyRenewal(context);
                ProvUtil.setE2EKeyRenewed(false , context);
                WpLogger.logAsVerbose("ProvisioningManager", "E2E key renewal is not needed.");
            }
        }

        return false;
    }

    /**
     * Returns true only when a sign-in request was started; in every other case cb is answered
     * before the method returns, through a GDPR failure, onComplete(null) or a bare failure.
     */
    public boolean checkTokenRenewal(final ProvSigninCBInterface cb) {
        WpLogger.logAsVerbose("ProvisioningManager", "checkTokenRenewal is called.");
        long interval = System.currentTimeMillis() - CommonPreferences.getInstance().getTokenUpdateTime();
        boolean isTokenRenewalNeeded = false;
        if(!PropertyStore2.getInstance().isMemberPay()) {
            WpLogger.logAsVerbose("ProvisioningManager", "This user is not member. So, Signup is needed");
            ProvUtil.handleNoTokenRenewal(context);
        } else {
            if (interval > 82800000L) {
                WpLogger.logAsVerbose("ProvisioningManager", "User JWT Token will be updated - TnC Update is needed");
                isTokenRenewalNeeded = true;
                // requestSignIn uses no retry attempt, so this path is not limited by retryCount.
                requestSignIn(cb, "", false, false);
            } else {
                ProvUtil.handleNoTokenRenewal(context);
                ProvUtil.setTokenRenewed(false, context);
                WpLogger.logAsVerbose("ProvisioningManager", "JWT renewal is not needed.");
            }
        }
        // When no sign-in started, cb must still be answered here; the GDPR blocklist check is
        // tested before the terms-agreement check, so it wins when both apply.
        if (!isTokenRenewalNeeded) {
            if (FeatureFlags.isEnabled("FEATURE_GENERAL_DATA_PROTECTION_REGULATION")
                    && PropertyStore2.getInstance().getBlocklistByGDPR()) {
                WpLogger.logVerbose("ProvisioningManager", "checkTokenRenewal : GDPR Blocklist");
                cb.onFailed("CMN1N4004", null, null);
            } else if (FeatureFlags.isEnabled("FEATURE_WATCH_TERMS_AGREEMENT_CHECK")
                    && PropertyStore2.getInstance().getTermsAgreementCheckIsNeeded()
            ) {
                // A needed terms agreement is reported as onComplete(null) even though no request
                // ran; the return value stays false.
                cb.onComplete(null);
                isTokenRenewalNeeded = false;
            } else {
                // All other cases, including a member with a fresh token and neither flag
                // condition met, end in onFailed with every argument null.
                cb.onFailed(null, null, null);
            }

        }
        return isTokenRenewalNeeded;
    }

    /**
     * skipTerm decides whether the extras are built, whether the initialize flag (sent as
     * !skipTerm) is set and whether success reaches cb; isSkipTerm and lastDeviceMasterId are only
     * forwarded inside the extras.
     */
    public final void requestProvisioning(final ProvSigninCBInterface cb, final boolean skipTerm, final String lastDeviceMasterId, final boolean isSkipTerm) {
        if(!consumeRetry()) {
            cb.onFailed("TIMEOUT", null, null);
        } else {
            Bundle extra = null;
            if (!skipTerm) {
                extra = new Bundle();
                extra.putBoolean("extra_is_skip_term", isSkipTerm);
                extra.putString("extra_last_device_master_id", lastDeviceMasterId);
            }

            new ProvApiManager(context.getApplicationContext())
                    .initialize(new ProvCommonCBInterface() {
                        @Override
                        public void onComplete() {
                            // The key is marked renewed on any success; the token is marked
                            // renewed and cb.onComplete called only in the full flow (skipTerm
                            // false).
                            ProvUtil.setE2EKeyRenewed(true, context);
                            if (!skipTerm) {
                                ProvUtil.setTokenRenewed(true, context);
                                cb.onComplete(null);
                            }
                        }

                        @Override
                        public void onFailed(String errorCode, Object errorObj) {
                            // Uses the server's result code when the error object is an
                            // InitializeJsResp, otherwise the given errorCode.
                            String resultCode = (errorObj instanceof InitializeJsResp) ? ((InitializeJsResp) errorObj).getResultCode() : errorCode;
                            cb.onFailed(resultCode, errorObj, null);
                        }
                    }, !skipTerm, extra);
        }
    }

    /**
     * Sign-in that uses no retry attempt; on success the token is marked renewed before cb hears
     * of it.
     */
    public final void requestSignIn(final ProvSigninCBInterface cb, final String lastDeviceMasterId, final boolean isSkipTerm, final boolean isSaTokenInvalidateCheckNeed) {
        WpLogger.logVerbose("ProvisioningManager", "Start sign-in");
        new ProvApiManager(context.getApplicationContext())
                .signIn(new ProvCommonCBInterface() {
                    @Override
                    public void onComplete() {
                        ProvUtil.setTokenRenewed(true, context);
                        cb.onComplete(null);
                    }

                    @Override
                    public void onFailed(String errorCode, Object errorObj) {
                        String temp = errorCode;
                        if (errorObj instanceof SignInJsResp) {
                            temp = ((SignInJsResp) errorObj).getResultCode();
                        }
                        // Only when the caller asked for this check is "SA_SESSION_EXPIRED"
                        // reported as "SA_SESSION_EXPIRED_FAIL"; other codes pass through
                        // unchanged.
                        if (isSaTokenInvalidateCheckNeed && "SA_SESSION_EXPIRED".equals(temp)) {
                            temp = "SA_SESSION_EXPIRED_FAIL";
                        }
                        cb.onFailed(temp, errorObj, null);
                    }
                }, lastDeviceMasterId, isSkipTerm, 15, true);
    }
    
    /**
     * Two chained steps: fetch the terms agreement list for mcc/mcp, with the CN flag taken from
     * the service type, then sign in once it succeeds. A failure of the first step passes through
     * unchanged, and a sign-in failure reports the SignInJsResp result code when one is present.
     * No retry attempt is used.
     */
    public final void requestSignUp(final ProvCommonCBInterface cb, String mcc, String mcp) {
        boolean isCnService = "SERVICE_TYPE_CN"
                .equals(ServiceTypeHelper.getServiceType());
        new ProvApiManager(context)
                .requestTermsAgreementList(new ProvCommonCBInterface() {
                    @Override
                    public void onComplete() {
                        // When the flag is on, term reset is marked complete before sign-in
                        // begins, whatever the sign-in result.
                        if (FeatureFlags.isEnabled("FEATURE_ENABLE_TERMS_AGREEMENT_AGAIN")) {
                            CommonPreferences.getInstance().setTermResetComplete(true);
                        }
                        new ProvApiManager(
                                context.getApplicationContext())
                                .signIn(new ProvCommonCBInterface() {
                                    @Override
                                    public void onComplete() {
                                        ProvUtil.setTokenRenewed(true,
                                                context);
                                        cb.onComplete();
                                    }

                                    @Override
                                    public void onFailed(
                                            String errorCode,
                                            Object errorObj) {
                                        String tmp = errorCode;
                                        if (errorObj instanceof SignInJsResp) {
                                            tmp = ((SignInJsResp) errorObj)
                                                    .getResultCode();
                                        }
                                        cb.onFailed(tmp, errorObj);
                                    }
                                }, "", false, 15, true);
                    }

                    @Override
                    public void onFailed(String errorCode, Object errorObj) {
                        cb.onFailed(errorCode, errorObj);
                    }
                }, mcc, mcp, isCnService);
    }

    /**
     * Uses one retry attempt; on success the token is marked renewed, and errors pass through
     * unchanged.
     */
    public final void requestAccessTokenSignUp(ProvCommonCBInterface cb, String token) {
        if(!consumeRetry()) {
            WpLogger.logAsVerbose("ProvisioningManager", "(mSAAccessTokenSignupcallback) retry count is over.");
            cb.onFailed("TIMEOUT", null);
        } else {
            new ProvApiManager(context)
                    .signUp(new ProvCommonCBInterface() {
                        @Override
                        public void onComplete() {
                            ProvUtil.setTokenRenewed(true, context);
                            cb.onComplete();
                        }

                        @Override
                        public void onFailed(String errorCode, Object errorObj) {
                            cb.onFailed(errorCode, errorObj);
                        }
                    }, token);
        }
    }

    /**
     * Resets the retry count before dispatching, so each call to request starts with 2 attempts.
     */
    public void request(ProvCommonCBInterface cb, int type, String mcc, String mcp) {
        resetRetryCount();
        if (type == TYPE_E2E_KEY) {
            requestSignUp(cb, mcc, mcp);
        } else if (type == TYPE_ACCESS_TOKEN){
            requestSignUpWithToken(cb, mcc);
        }
    }

    public void signIn(final ProvSigninCBInterface cb, final String lastDeviceMasterId, final boolean isSkipTerm, boolean isSignupNeeded) {
        // Unless sign-up is requested, only members may go on; others fail at once with
        // "NOT_SIGNIN_USER" and a new plain Object as the error object.
        if (!isSignupNeeded && !PropertyStore2.getInstance().isMemberPay()) {
            cb.onFailed("NOT_SIGNIN_USER", new Object(), null);
            return;
        }
        resetRetryCount();
        // Always runs the full flow (skipTerm false), so a success reaches cb.onComplete.
        requestProvisioning(cb, false, lastDeviceMasterId, isSkipTerm);
    }

    public void requestReSignIn(final ProvSigninCBInterface cb, boolean isSaTokenInvalidateCheckNeed) {
        WpLogger.logVerbose("ProvisioningManager", "requestReSignIn ");
        resetRetryCount();
        requestSignIn(cb, "",false, isSaTokenInvalidateCheckNeed);
    }

    public void requestSignUpWithToken(ProvCommonCBInterface cb, String token) {
        resetRetryCount();
        requestAccessTokenSignUp(cb, token);
    }

    public void resetRetryCount() {
        retryCount = 2;
    }

    /**
     * While attempts remain, it decrements and returns true; at 0 it returns false and never goes
     * negative. Example: after a reset, three calls return true, true, false.
     */
    public boolean consumeRetry() {
        if (retryCount == 0) {
            return false;
        } else {
            retryCount--;
            return true;
        }
    }

    /**
     * Forwards the terms info fetch and passes both outcomes through unchanged.
     */
    public void requestTermsInfo(final ProvTermsInfoCBInterface cb, final String mcc, final String mnc, final boolean isSignupNeeded, boolean isCnService) {
        new ProvApiManager(context)
                .fetchTermsInfoList(new ProvTermsInfoCBInterface() {
                    @Override
                    public void onComplete(Object info) {
                        cb.onComplete(info);
                    }

                    @Override
                    public void onFailed(String errorCode, Object errorObj) {
                        cb.onFailed(errorCode, errorObj);
                    }
                }, mcc, mnc, isSignupNeeded, isCnService);
    }

    /**
     * A completed check is reported to cb as a failure with code "CMN2N3002" and the info as the
     * error object, and a failed check passes through, so cb.onComplete is never called from here.
     */
    public void requestTermsAgreement(final ProvSigninCBInterface cb) {
        new ProvApiManager(context)
                .checkNotAgreedTerms(new ProvTermsInfoCBInterface() {
                    @Override
                    public void onComplete(Object info) {
                        cb.onFailed("CMN2N3002", info, null);
                    }

                    @Override
                    public void onFailed(String errorCode, Object errorObj) {
                        cb.onFailed(errorCode, errorObj, null);
                    }
                });
    }
}
