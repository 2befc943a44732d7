/*
 * Posts and cancels install, update and download progress notifications for an app named by a
 * string id. The id serves as the title and, through NotificationHelper.notificationId, as the
 * notification id, so a later call for the same id replaces the earlier notification. One lazily
 * created instance keeps a single NotificationCompat.Builder that all three updateNotification
 * overloads modify and rebuild. Settings made by one call, such as content text, content intent or
 * auto-cancel, stay on the builder until another call changes them. Each post is followed by the
 * group summary on the same channel, and cancelling also cancels the group notification.
 */
package com.samsung.android.samsungpay.gear.common.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.CompanionAppInfo;
import unnamed.NotificationChannelMaker;
import androidx.core.app.NotificationCompat;
import unnamed.NotificationHelper;
import unnamed.WatchPayNotifications;
import unnamed.WpLogger;

public class NotificationUpdateManager {
    private static final String TAG = "NotificationUpdateManager";
    /**
     * Created on the first getInstance call with the application context and kept for the rest of
     * the process.
     */
    private static NotificationUpdateManager notificationUpdateManager = null;
    private final Context mContext;
    private final NotificationManager mNotificationManager;
    /**
     * Created on first use by any overload and then reused for every id and status.
     */
    private NotificationCompat.Builder mBuilder;

    private NotificationUpdateManager(Context context) {
        this.mContext = context;
        this.mNotificationManager = (NotificationManager)this.mContext.getSystemService("notification");
    }

    public static NotificationUpdateManager getInstance() {
        if(notificationUpdateManager == null) {
            notificationUpdateManager = new NotificationUpdateManager(MediatorHolder.getApplicationContext());
        }

        return notificationUpdateManager;
    }

    /**
     * Uses the same id mapping as the update methods, so it removes the notification they posted
     * for that id.
     */
    public void cancelUpdateNotification(String id) {
        WpLogger.logInfo("NotificationUpdateManager", "cancelUpdateNotification");
        this.mNotificationManager.cancel(NotificationHelper.notificationId(id));
        WatchPayNotifications.cancelGroupNotification();
    }

    /**
     * Maps a status code to content text and progress style. 10 and 11 show an indeterminate bar.
     * 15 to 18 show a final message with a tap action that opens the companion activity and clears
     * the notification. 19 shows the download failure with the bar removed. Any other code keeps
     * whatever text the builder already held.
     */
    public Notification updateNotification(String id, int status) {
        WpLogger.logInfo("NotificationUpdateManager", "updateNotification status :" + status);
        if(this.mBuilder == null) {
            this.mBuilder = WatchPayNotifications.createBuilder(this.mContext, NotificationChannelMaker.getInstance().getOtherChannelId());
        }

        this.mBuilder.setContentTitle(id);
        this.mBuilder.setTicker(id);
        this.mBuilder.setSmallIcon(R.drawable.app_ic_logo);
        this.mBuilder.setWhen(System.currentTimeMillis());
        this.mBuilder.setOnlyAlertOnce(true);
        this.mBuilder.setDefaults(8);
        switch(status) {
            case 10:
                this.mBuilder.setContentText(this.mContext.getString(R.string.installing_app));
                this.mBuilder.setProgress(0, 0, true);
                break;
            case 11:
                this.mBuilder.setContentText(this.mContext.getString(R.string.Updating_App));
                this.mBuilder.setProgress(0, 0, true);
                break;
            // These codes are handled by the other overloads; here they change only title, icon
            // and time.
            case 12:
            case 13:
            case 14:
            default:
                break;
            case 15:
                this.mBuilder.setContentText(this.mContext.getString(R.string.Install_Completed));
                Intent intent = (new Intent(CompanionAppInfo.ACTIVITY_CLASS)).setAction("android.intent.action.VIEW").setData(Uri.parse("gearsamsungpay://launch?action=start_from_gearmanager"));
                // Request code 0 with FLAG_CANCEL_CURRENT means each completion or failure
                // replaces the previously issued pending intent for this activity intent.
                PendingIntent pending = PendingIntent.getActivity(this.mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                this.mBuilder.setContentIntent(pending);
                this.mBuilder.setAutoCancel(true);
                // A max of 0 with indeterminate false removes the progress bar from the finished
                // notification.
                this.mBuilder.setProgress(0, 0, false);
                break;
            case 16:
                this.mBuilder.setContentText(this.mContext.getString(R.string.Updated_Completed));
                Intent completedIntent = (new Intent(CompanionAppInfo.ACTIVITY_CLASS)).setAction("android.intent.action.VIEW").setData(Uri.parse("gearsamsungpay://launch?action=start_from_gearmanager"));
                PendingIntent pending1 = PendingIntent.getActivity(this.mContext, 0, completedIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                this.mBuilder.setContentIntent(pending1);
                this.mBuilder.setAutoCancel(true);
                this.mBuilder.setProgress(0, 0, false);
                break;
            case 17:
                this.mBuilder.setContentText(this.mContext.getString(R.string.Install_Failed));
                Intent installFailedIntent = (new Intent(CompanionAppInfo.ACTIVITY_CLASS)).setAction("android.intent.action.VIEW").setData(Uri.parse("gearsamsungpay://launch?action=start_from_gearmanager"));
                PendingIntent pending2 = PendingIntent.getActivity(this.mContext, 0, installFailedIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                this.mBuilder.setContentIntent(pending2);
                this.mBuilder.setAutoCancel(true);
                this.mBuilder.setProgress(0, 0, false);
                break;
            case 18:
                this.mBuilder.setContentText(this.mContext.getString(R.string.App_Update_Failed));
                Intent updateFailedIntent = (new Intent(CompanionAppInfo.ACTIVITY_CLASS)).setAction("android.intent.action.VIEW").setData(Uri.parse("gearsamsungpay://launch?action=start_from_gearmanager"));
                PendingIntent pending3 = PendingIntent.getActivity(this.mContext, 0, updateFailedIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                this.mBuilder.setContentIntent(pending3);
                this.mBuilder.setAutoCancel(true);
                this.mBuilder.setProgress(0, 0, false);
                break;
            case 19:
                this.mBuilder.setContentText(this.mContext.getString(R.string.download_failed_notification));
                this.mBuilder.setProgress(0, 0, false);
        }

        Notification notification = this.mBuilder.build();
        notification.flags |= 8;
        this.mNotificationManager.notify(NotificationHelper.notificationId(id), notification);
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getOtherChannelId());
        return notification;
    }

    /**
     * Handles determinate progress: 12 and 13 draw progress on a bar out of 100, so progress 40
     * fills 40 of 100. Other codes change only title, icon and time.
     */
    public Notification updateNotification(String id, int status, int progress) {
        WpLogger.logInfo("NotificationUpdateManager", "updateNotification status :" + status + "progress : " + progress);
        if(this.mBuilder == null) {
            this.mBuilder = WatchPayNotifications.createBuilder(this.mContext, NotificationChannelMaker.getInstance().getOtherChannelId());
        }

        this.mBuilder.setContentTitle(id);
        this.mBuilder.setTicker(id);
        this.mBuilder.setSmallIcon(R.drawable.app_ic_logo);
        this.mBuilder.setWhen(System.currentTimeMillis());
        this.mBuilder.setOnlyAlertOnce(true);
        this.mBuilder.setDefaults(8);
        switch(status) {
            case 10:
            case 11:
            default:
                break;
            case 12:
                this.mBuilder.setContentText(this.mContext.getString(R.string.installing_app));
                this.mBuilder.setProgress(100, progress, false);
                break;
            case 13:
                this.mBuilder.setContentText(this.mContext.getString(R.string.Updating_App));
                this.mBuilder.setProgress(100, progress, false);
        }

        Notification notification = this.mBuilder.build();
        notification.flags |= 8;
        this.mNotificationManager.notify(NotificationHelper.notificationId(id), notification);
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getOtherChannelId());
        return notification;
    }

    /**
     * Shows the downloading text whatever the status is; status 14 only adds a log line. timeStamp
     * picks one of six animation frames, and the bar shows downloadRate out of maxSize.
     */
    public Notification updateNotification(String id, int status, int timeStamp, int downloadRate, int maxSize) {
        WpLogger.logInfo("NotificationUpdateManager", "updateNotification status :" + status);
        if(this.mBuilder == null) {
            this.mBuilder = WatchPayNotifications.createBuilder(this.mContext, NotificationChannelMaker.getInstance().getOtherChannelId());
        }

        if(status == 14) {
            WpLogger.logInfo("NotificationUpdateManager", "updateNotification downloading");
        }

        this.mBuilder.setContentTitle(id);
        this.mBuilder.setTicker(id);
        this.mBuilder.setWhen(System.currentTimeMillis());
        this.mBuilder.setOnlyAlertOnce(true);
        this.mBuilder.setDefaults(8);
        int icon;
        // The frame index is timeStamp % 6: 7 gives frame 1 and 12 gives frame 0. A negative
        // timeStamp yields a negative remainder and also falls to frame 0.
        switch(timeStamp % 6) {
            case 1:
                icon = R.drawable.stat_sys_download_anim1;
                break;
            case 2:
                icon = R.drawable.stat_sys_download_anim2;
                break;
            case 3:
                icon = R.drawable.stat_sys_download_anim3;
                break;
            case 4:
                icon = R.drawable.stat_sys_download_anim4;
                break;
            case 5:
                icon = R.drawable.stat_sys_download_anim5;
                break;
            default:
                icon = R.drawable.stat_sys_download_anim0;
        }

        this.mBuilder.setContentText(this.mContext.getString(R.string.downloading_app));
        this.mBuilder.setProgress(maxSize, downloadRate, false);
        // The animated icon stays on the builder until a status-only call sets app_ic_logo again.
        this.mBuilder.setSmallIcon(icon);
        Notification notification = this.mBuilder.build();
        notification.flags |= 8;
        this.mNotificationManager.notify(NotificationHelper.notificationId(id), notification);
        WatchPayNotifications.showSummaryNotification(NotificationChannelMaker.getInstance().getOtherChannelId());
        return notification;
    }
}
