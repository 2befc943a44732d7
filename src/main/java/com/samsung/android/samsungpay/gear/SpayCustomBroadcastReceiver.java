/*
 * Reacts to a fixed set of broadcast actions: a version-check request, two renewal requests that
 * are re-sent over LocalBroadcastHelper for in-app listeners, and device boot. On boot it
 * reschedules card alarms, sends a token renewal, schedules a later version check and registers
 * ScreenOffReceiver. onReceive stores the application context in mAppContext before dispatching,
 * and checkAppVersion reads it for the network check, so it depends on onReceive having run first.
 * The version check ends in refreshVersionTable, sometimes only after a base URL has been fetched.
 */
package com.samsung.android.samsungpay.gear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager;
import com.samsung.android.samsungpay.gear.common.update.SpayUpdateManager;
import com.samsung.android.samsungpay.gear.common.util.FmmUtils;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.GetBaseURLHub;

import unnamed.LocalBroadcastHelper;
import unnamed.NotificationHelper;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;
import unnamed.ReceiverGuard;

public class SpayCustomBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set on every accepted broadcast; it stays null if the guard rejects the first broadcast.
     */
    public Context mAppContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The guard runs before anything else, so an ignored broadcast leaves mAppContext
        // unchanged and is not logged.
        if (ReceiverGuard.shouldIgnore(context, "SpayCustomBroadcastReceiver")) {
            return;
        }

        mAppContext = context.getApplicationContext();
        final String action = intent.getAction();
        WpLogger.logInfo("SpayCustomBroadcastReceiver", "called OnReceive(), action = " + action);

        // A null or empty action ends here after the log line; any action not matched below also
        // falls out of the switch without effect.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case "com.samsung.android.samsungpay.gear.action.CHECK_APP_VERSION":
                WpLogger.logInfo("SpayCustomBroadcastReceiver", "BROADCAST_CHECK_APP_VERSION");
                checkAppVersion();
                return;

            case "com.samsung.android.samsungpay.gear.action.PROV_E2EKEYRENEWAL":
                WpLogger.logInfo("SpayCustomBroadcastReceiver", "Session renewal will be operated.");
                // A fresh intent carrying only the action is sent, so extras from the incoming
                // broadcast are not passed on.
                Intent sessoinIntent = new Intent("com.samsung.android.samsungpay.gear.action.PROV_E2EKEYRENEWAL");
                LocalBroadcastHelper.getInstance(context).sendBroadcast(sessoinIntent);
                return;

            case "com.samsung.android.samsungpay.gear.action.PROV_TOKENRENEWAL":
                WpLogger.logInfo("SpayCustomBroadcastReceiver", "Session renewal will be operated.");
                Intent tokenIntent = new Intent("com.samsung.android.samsungpay.gear.action.PROV_TOKENRENEWAL");
                LocalBroadcastHelper.getInstance(context).sendBroadcast(tokenIntent);
                return;

            case "android.intent.action.BOOT_COMPLETED":
                // Order on boot: card alarms first, then token renewal, then the delayed version
                // check, then screen-off registration.
                notifyCardsNeedUpdate();
                Intent bootTokenIntent = new Intent("com.samsung.android.samsungpay.gear.action.PROV_TOKENRENEWAL");
                LocalBroadcastHelper.getInstance(context).sendBroadcast(bootTokenIntent);
                SpayUpdateManager.checkVersion1HLater(context);
                ScreenOffReceiver.register(context);
                return;

        }
    }

    /**
     * Walks the card list from SpayCardManager; a null or empty list does nothing. Each matching
     * card gets its own NotificationHelper, built with the MediatorHolder context rather than
     * mAppContext.
     */
    public final void notifyCardsNeedUpdate() {
        SpayCardManager cardManager = SpayCardManager.getInstance();
        if (cardManager.getCardList() != null && cardManager.getCardList().size() > 0) {
            for (CardInfoVO card : cardManager.getCardList()) {
                // cards in status 700 get a pending alarm scheduled again after boot
                if (card.cardStatus == 700) {
                    NotificationHelper notificationHelper = new NotificationHelper(MediatorHolder.getApplicationContext());
                    notificationHelper.setOver24PendingAlarm(MediatorHolder.getApplicationContext(), card);
                }
            }
        }
    }

    public final void checkAppVersion() {
        WpLogger.logAsVerbose("SpayCustomBroadcastReceiver", "Check to app version");
        // No version check runs while the app lock or the wipe-out lock is set.
        if(FmmUtils.isAppLocked() || FmmUtils.isWipeOutLocked()) {
            return;
        }

        if (SpayCommonUtils.isPayAvailable()
                && CommonNetworkUtil.isNetworkConnected(mAppContext)
                && SpayCommonUtils.isPayAvailable()) {
            // With no base URL yet and a matching country ISO, the URL is fetched first and the
            // table is refreshed only in onSuccess; onFailure does nothing, so that check is
            // dropped. In every other case the refresh runs at once.
            if (TextUtils.isEmpty(NetworkVariable.getBaseUrl())) {
                if (SpayCommonUtils.isCountryIsoMatched()) {
                    GetBaseURLHub.requestBaseURL(new GetBaseURLHub.Listener() {
                        @Override
                        public void onSuccess() {
                            refreshVersionTable();
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                } else {
                    refreshVersionTable();
                }
            } else {
                refreshVersionTable();
            }
        }
    }

    public final void refreshVersionTable() {
        // The result is only logged; neither success nor failure changes any state here.
        ProvAppServiceManager.getInstance().refreshVersionTable(new ProvAppServiceManager.ResultListener() {
            @Override
            public void onResult(boolean success, String msg) {
                WpLogger.logInfo("SpayCustomBroadcastReceiver", "refreshVersionTable - success: " + success + " msg: " + msg);
            }
        });
    }
}
