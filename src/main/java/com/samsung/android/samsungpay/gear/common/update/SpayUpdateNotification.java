/*
 * Posts a single update-complete notification for the companion app. The builder is created lazily
 * on the first call and then kept, so its title, tap intent and time come from that first
 * creation. Each later call only switches the text between installed and updated. Posting uses the
 * fixed FOREGROUND_NOTIFICATION_ID and is followed by the default summary.
 */
package com.samsung.android.samsungpay.gear.common.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.R;

import unnamed.CompanionAppInfo;
import unnamed.NotificationChannelMaker;
import androidx.core.app.NotificationCompat;
import unnamed.WatchPayNotifications;
import unnamed.WpLogger;

public class SpayUpdateNotification {
    private static final String TAG = "SpayUpdateNotification";

    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    public SpayUpdateNotification(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The title starts as the app_name resource and is replaced by the CA app name after
     * refreshing the CA app info, when that info exists. Tapping opens the companion activity
     * through the launch URI and removes the notification.
     */
    private NotificationCompat.Builder createBuilder(Context context) {
        String channelId = NotificationChannelMaker.getInstance().getUpdateChannelId();
        NotificationCompat.Builder notiBuild = WatchPayNotifications.createBuilder(mContext, channelId);

        Intent intent;
        intent = (new Intent(CompanionAppInfo.ACTIVITY_CLASS))
                .setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("gearsamsungpay://launch?action=start_from_gearmanager"));
        String appName= context.getResources().getString(R.string.app_name);


        AppStoreVersionManager.AppInfo caAppInfo = AppStoreVersionManager.getInstance().getAppInfo(AppType.CA);
        if(caAppInfo != null){
            caAppInfo.refresh();
            appName = caAppInfo.getAppName();
        }
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for the same
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notiBuild.setContentIntent(pendingIntent);
        notiBuild.setTicker(appName);
        notiBuild.setSmallIcon(R.drawable.app_ic_logo);
        notiBuild.setContentTitle(appName);
        notiBuild.setAutoCancel(true);
        notiBuild.setWhen(System.currentTimeMillis());
        notiBuild.setPriority(2);

        notiBuild.setDefaults(3);

        return notiBuild;
    }

    public void createUpdateCompleteNotification(boolean install) {
        WpLogger.logVerbose(TAG, "createUpdateCompleteNotification");

        if(mBuilder == null) {
            mBuilder = createBuilder(mContext);
        }

        // install true shows the installed text; false shows the update-completed text.
        mBuilder.setContentText(install ? mContext.getResources().getString(R.string.installed) : mContext.getResources().getString(R.string.Updated_Completed));
        mNotificationManager.notify(SpayUpdateConstants.FOREGROUND_NOTIFICATION_ID, mBuilder.build());
        WatchPayNotifications.showDefaultSummary();
    }
}
