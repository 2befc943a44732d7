/*
 * Reacts to account sign-out or account-change broadcasts by starting a reset through
 * CommonNetworkUtil. No reset starts if the sign-out concerns the still-registered account, or if
 * a recent reset is still marked running. onReceive filters through ReceiverGuard and forwards to
 * the static processSignOut. Reset state is shared through CommonPreferences2 and
 * ResetUtil.lastResetTime.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;

import unnamed.AccessTokenManager;
import unnamed.CommonPreferences;
import unnamed.WpLogger;
import unnamed.ReceiverGuard;
import unnamed.CommonPreferences2;

public class SASignOutBroadcastReceiver extends BroadcastReceiver {
    public static void processSignOut(Context context, Intent intent) {
        String logTag = "SASignOutBroadcastReceiver";
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        boolean inProcess = false;
        WpLogger.logInfo(logTag, "called OnReceive(), action = " + action);
        // Only the two sign-out actions and the change action pass; any other action does nothing.
        if ("com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED".equals(action) || "android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED".equals(action) || "com.samsung.android.samsungpay.gear.action.SA_CHANGE".equals(action)) {
            SamsungAccountHelper instance = SamsungAccountHelper.getInstance(context);
            String accessToken = instance.getAccessToken();
            String currentSAEmail = AccessTokenManager.getInstance().getEmail();
            // Only sign-out actions can take this early exit; the change action always goes on to
            // the reset checks.
            if (("com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED".equals(action) || "android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED".equals(action)) && instance.isAccountRegistered()) {
                WpLogger.logInfo(logTag, "isRegisteredAccount true");
                // Returns without a reset when the stored access token equals the current email,
                // ignoring case.
                if (!TextUtils.isEmpty(accessToken) && accessToken.equalsIgnoreCase(currentSAEmail)) {
                    WpLogger.logInfo(logTag, "currentSAEmail is same registeredSAEmail");
                    return;
                }
            }
            int resetProcess = CommonPreferences2.getInstance().getResetProcess();
            // A stored value of 1 marks a reset in progress.
            if (resetProcess == 1) {
                inProcess = true;
            }
            // a reset started too long ago is treated as no longer running
            if (System.currentTimeMillis() - ResetUtil.lastResetTime > 90000) {
                WpLogger.logWarning(logTag, "timeout process is too long");
                // Writing 2 means later broadcasts also stop seeing the stale reset as running.
                CommonPreferences2.getInstance().setResetProcess(2);
                inProcess = false;
            }
            // A reset starts only when a master id is stored and no recent reset is running; the
            // sign-out flag is written before startReset is called.
            if (!CommonPreferences.getInstance().getSamsungPayMasterId().isEmpty() && !inProcess) {
                CommonPreferences2.getInstance().setSamsungAccountSignOut(1);
                CommonNetworkUtil.getInstance().startReset(context, true, action);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts the guard marks as ignorable are dropped before any state is read.
        if (!ReceiverGuard.shouldIgnore(context, "SASignOutBroadcastReceiver")) {
            processSignOut(context, intent);
        }
    }
}
