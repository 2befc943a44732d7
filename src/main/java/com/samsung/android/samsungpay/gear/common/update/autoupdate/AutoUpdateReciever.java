/*
 * Listens for Wi-Fi network state broadcasts and, when auto-update is allowed and the network
 * reports connected, starts a version check and then a sign-out reset check. Broadcasts blocked by
 * ReceiverGuard or lacking an action are ignored.
 */
package com.samsung.android.samsungpay.gear.common.update.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;

import unnamed.ReceiverGuard;
import unnamed.WpLogger;

public class AutoUpdateReciever extends BroadcastReceiver {
    public static final String TAG = AutoUpdateReciever.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (ReceiverGuard.shouldBlock(context, TAG)) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            WpLogger.logDebug(TAG, " null action");
            return;
        }

        WpLogger.logAsVerbose(TAG, "onReceive : " + action);

        // On the WIFI setting, isAutoUpdateEnabled also requires Wi-Fi to be connected; any other
        // action falls through with no work.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)
                && AutoUpdate.isAutoUpdateEnabled(context)) {
            android.net.NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A missing network-info extra, or any state that is not connected, skips both checks.
            if (netInfo != null && netInfo.isConnected()) {
                WpLogger.logAsVerbose(TAG, "onReceive : connected : ");
                SpayUpdateManager.checkVersion(context);
                ResetUtil.checkSignOutResetNeeded(context);
            }
        }
    }
}
