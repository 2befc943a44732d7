/*
 * Runs a version check for either of two update actions; the SET_24 action also asks ResetUtil
 * whether a sign-out reset is needed.
 */
package com.samsung.android.samsungpay.gear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;

public class SpayUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent leaves the action empty. The constants sit on the left of equals, so a
        // null action from getAction matches neither branch and nothing runs.
        String action = "";
        if (intent != null) {
            action = intent.getAction();
        }
        if ("com.samsung.android.samsungpay.gear.Update.SET_24_VERSION_CHECK_NOTIFICATION".equals(action)) {
            SpayUpdateManager.checkVersion(context);
            ResetUtil.checkSignOutResetNeeded(context);
        } else if("com.samsung.android.samsungpay.gear.Update.SET_1_VERSION_CHECK_NOTIFICATION".equals(action)) {
            SpayUpdateManager.checkVersion(context);
        }
    }

}
