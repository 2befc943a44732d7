/*
 * Refreshes the JWT stored in preferences and passes it to the wearable payment transaction.
 * refreshJwtToken is the entry point: a refreshing flag lets only one caller proceed, and the
 * others get false at once. With a non-empty current token it sends the stored token straight
 * away. With an empty one it first runs requestInitAndSignIn, which blocks on a latch for up to 30
 * seconds until a sign-in callback reports, and only on success sends the stored token.
 * setJwtToFramework reports success only when the transaction accepts the token.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.provisioning.ProvManager;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvManagerFactory;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvSigninCBInterface;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvUtil;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvVersionInfo;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.PaymentTransaction;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.PaymentTransactionFactory;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SyncExtendApiListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.CommonPreferences;
import unnamed.DeviceType;
import unnamed.ErrorCode2;
import unnamed.WpLogger;

/***
 * Single spot to refresh JWT token
 */

public class JwtRefreshManager {
    private static final String TAG = JwtRefreshManager.class.getSimpleName();

    private static final JwtRefreshManager INSTANCE = new JwtRefreshManager();

    /**
     * Written by the sign-in callbacks and read by the waiting thread after the latch is released.
     */
    private boolean signInSucceeded = false;
    private boolean refreshing = false;
    /**
     * Flips on every onReady callback and decides whether that callback sends the token again.
     */
    private boolean sessionReady = false;

    private final ProvManager provManager;
    private final PaymentTransaction paymentTransaction;
    private final ProvUtil provUtil = new ProvUtil();

    private JwtRefreshManager() {
        provManager = ProvManagerFactory.create(MediatorHolder.getApplication());
        paymentTransaction = PaymentTransactionFactory.createTransaction(DeviceType.TYPE_WEARABLE);
    }

    private synchronized void endRefresh() {
        refreshing = false;
    }

    /**
     * Blocks the calling thread; the await result is not checked, so after 30 seconds the method
     * returns the flag as it stands at that moment.
     */
    public boolean requestInitAndSignIn() {
        final CountDownLatch countdownLatch = new CountDownLatch(1);
        WpLogger.logInfo(TAG, "If JWT token is invalid, requestInitNSignIn API should be called to updates both E2E and JWT.");

        provManager.signIn(new ProvSigninCBInterface() {
            @Override
            public void onFailed(String errCode, Object errObj, ProvVersionInfo provVersionInfo) {
                WpLogger.logDebug(TAG, "requestInitNSignIn refresh failed" + " errCode=[" + errCode + "]");
                signInSucceeded = false;
                countdownLatch.countDown();
            }

            @Override
            public void onComplete(ProvVersionInfo provVersionInfo) {
                WpLogger.logVerbose(TAG, "requestInitNSignIn onComplete.");
                WpLogger.logVerbose(TAG, "getting jwtToken and E2E Token from prov. manager successful");
                String jwtToken = getJwtToken();

                // Sign-in counts as successful only if a non-empty token is now stored and the E2E
                // key renewal is not due; otherwise it fails even though onComplete ran.
                if (jwtToken != null && jwtToken.length() > 0 && !ProvUtil.isE2eKeyRenewalDue()) {
                    WpLogger.logVerbose(TAG, "requestInitNSignIn refresh completed");
                    signInSucceeded = true;
                } else {
                    WpLogger.logDebug(TAG, "requestInitNSignIn refresh failed");
                    signInSucceeded = false;
                }
                countdownLatch.countDown();
            }
        }, null, true, false);

        try {
            // Wait up to 30 seconds for successful signin
            countdownLatch.await(30000, TimeUnit.MILLISECONDS);

        } catch (InterruptedException e) {
            e.printStackTrace();
            signInSucceeded = false;
        }
        return signInSucceeded;
    }

    public boolean refreshJwtToken(final String currentJwtToken) {
        // Check and set happen under one lock so two threads cannot both start a refresh; the
        // loser returns false rather than waiting.
        synchronized (this) {
            if (refreshing) {
                return false;
            } else {
                refreshing = true;
            }
        }

        boolean ret = false;
        // The argument only picks the path: both branches send the token read from preferences,
        // never currentJwtToken itself.
        if (!TextUtils.isEmpty(currentJwtToken)) {
            ret = setJwtToFramework(getJwtToken());
        } else {
            if (requestInitAndSignIn()) {
                ret = setJwtToFramework(getJwtToken());
            }
        }
        // Clears the flag under the instance lock after either path, so the next caller can
        // refresh.
        endRefresh();
        return ret;
    }

    public String getJwtToken() {
        return CommonPreferences.getInstance().getUserAuthAccessToken();
    }

    /**
     * Returns true only for PT_RESULT_CODE_SUCCESS; PT_RESULT_CODE_WAIT_INIT_FRAMEWORK and every
     * other code return false and differ only in the log line.
     */
    private boolean setJwtToFramework (String newJwt) {

        PtResultCode paymentTransRC = paymentTransaction.syncExtendInfo(newJwt, new SyncExtendApiListener() {
            @Override
            public void onReady() {
                // Alternating behaviour: with the flag false, onReady sets it true and sends the
                // stored token again; the next onReady only resets it to false without sending.
                if (sessionReady) {
                    sessionReady = false;
                } else {
                    sessionReady = true;
                    setJwtToFramework(getJwtToken());
                }
            }

            @Override
            public void onFail(String message, ErrorCode2 errorCode) {
            }

            @Override
            public void onSuccess(Object o) {
            }
        });

        if (paymentTransRC == PtResultCode.PT_RESULT_CODE_SUCCESS) {
            WpLogger.logVerbose(TAG, "JwtToken is set to PaymentTransaction successful");
            // Only whether a token is stored gets logged, never the token value.
            boolean isJwtSet = !TextUtils.isEmpty(getJwtToken());
            WpLogger.logVerbose(TAG, "refreshed jwtToken=[" + isJwtSet + "]");
            return true;
        } else if (paymentTransRC == PtResultCode.PT_RESULT_CODE_WAIT_INIT_FRAMEWORK) {
            WpLogger.logVerbose(TAG, "JwtToken set to framework failed reason=" + paymentTransRC);
        } else {
            WpLogger.logVerbose(TAG, "JwtToken set to framework failed with other reason");
        }
        return false;
    }

    public static JwtRefreshManager getInstance() {
        return INSTANCE;
    }
}
