/*
 * Handles broadcasts tied to an enrollment, read from the "enrollmentID" extra, and does nothing
 * when the guard blocks this receiver or that extra is missing. The over-24 pending action passes
 * the intent to NotificationHelper, which shows the notification. The contact action opens the
 * dialer on the number from "CSContactNumber" and then clears the notification. The no-action
 * action only clears it. Clearing cancels the notification whose ID is the token's hashCode plus a
 * fixed offset, then cancels the group notification.
 */
package com.samsung.android.samsungpay.gear.ui.common.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import unnamed.NotificationHelper;
import unnamed.ReceiverGuard;
import unnamed.WatchPayNotifications;
import unnamed.WpLogger;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "NotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the intent is read, so a blocked receiver neither logs nor acts.
        if (ReceiverGuard.isBlocked(context, NotificationReceiver.class.getSimpleName())) {
            return;
        }
        // The application context is used for the helper, the system service and the activity
        // start, rather than the broadcast's own context.
        Context mContext = context.getApplicationContext();
        String mAction = intent.getAction();
        String tokenId = intent.getStringExtra("enrollmentID");
        WpLogger.logInfo(TAG, "onReceive: " + intent.getAction());
        // Every branch below needs the token, so a missing ID ends handling for all actions,
        // including the ones that would only cancel.
        if (tokenId == null) {
            WpLogger.logInfo(TAG, "onReceive: token id is null");
            return;
        }

        if ("com.samsung.android.samsungpay.gear.NotificationMgr.SET_OVER_24_PENDING_NOTIFICATION".equals(mAction)) {
            NotificationHelper notificationHelper = new NotificationHelper(mContext);
            notificationHelper.showOver24PendingNotification(mContext,intent);
        } else if ("com.samsung.android.samsungpay.gear.NotificationMgr.NOTIFICATION_CONTACT_CS".equals(mAction)) {
            NotificationManager notMgr = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String phoneNumber = intent.getStringExtra("CSContactNumber");
            Uri phoneNumberUri = Uri.parse("tel:" + phoneNumber);
            Intent dialIntent = new Intent(Intent.ACTION_VIEW, phoneNumberUri);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(dialIntent);
            // The dialer is launched before the cancel. The ID is plain int addition, so it can
            // wrap past Integer.MAX_VALUE, and it cancels only a notification posted under exactly
            // the same ID.
            notMgr.cancel((tokenId.hashCode() + 1694498816));
            WatchPayNotifications.cancelGroupNotification();
        } else if ("com.samsung.android.samsungpay.gear.NotificationMgr.NOTIFICATION_NO_ACTION".equals(mAction)) {
            NotificationManager notMgr = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notMgr.cancel((tokenId.hashCode() + 1694498816));
            WatchPayNotifications.cancelGroupNotification();
        }
    }
}
