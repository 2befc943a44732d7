/*
 * Manages notifications grouped under the key "watchpay_group", whose summary is posted with id 0.
 * createBuilder and applySmallIcon prepare a group member. showSummaryNotification posts the
 * summary only while some group notification is active, and cancelGroupNotification removes it
 * once no member other than id 0 is left. Both read the system's list of active notifications
 * instead of keeping state here, so a member must be posted before the summary is requested.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class WatchPayNotifications {
   public static final String TAG = "ae4";

   // Removes the group summary (id 0) once no other notification of the group is left.
   public static void cancelGroupNotification() {
      NotificationManager notificationManager = (NotificationManager)MediatorHolder.getApplicationContext().getSystemService("notification");
      if (notificationManager != null) {
         StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
         int index = 0;
         int count = activeNotifications.length;

         int noGroupMembers;
         // The flag starts at 1 and drops to 0 at the first group member whose id is not 0. With
         // only the summary (id 0) active, it stays 1 and the summary is cancelled.
         for(noGroupMembers = 1; index < count; ++index) {
            StatusBarNotification notification = activeNotifications[index];
            if (notification.getId() != 0 && TextUtils.equals("watchpay_group", notification.getNotification().getGroup())) {
               noGroupMembers = 0;
            }
         }

         if (noGroupMembers != 0) {
            // cancel(0) removes this app's untagged notification with id 0, whatever its group.
            notificationManager.cancel(0);
         }
      }

   }

   public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
      builder.setGroup("watchpay_group");
      applySmallIcon(builder);
      builder.setColor(context.getResources().getColor(R.color.winset_primary_color_normal, context.getTheme()));
      return builder;
   }

   public static void showSummaryNotification(String channelId) {
      WpLogger.logInfo(TAG, "makeWatchPaySummaryNotification() ");
      Context context = MediatorHolder.getApplicationContext();
      NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
      // A given channel whose importance is 0, NotificationManager.IMPORTANCE_NONE, is blocked, so
      // no summary is made. A null channelId skips this check.
      if (channelId == null || notificationManager.getNotificationChannel(channelId).getImportance() != 0) {
         int hasGroupMember;
         search: {
            if (notificationManager != null) {
               StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
               int count = activeNotifications.length;

               for(int index = 0; index < count; ++index) {
                  StatusBarNotification notification = activeNotifications[index];
                  if (TextUtils.equals("watchpay_group", notification.getNotification().getGroup())) {
                     // Any active notification in the group counts, the summary included, so an
                     // existing summary is posted again.
                     hasGroupMember = 1;
                     break search;
                  }
               }
            }

            hasGroupMember = 0;
         }

         if (hasGroupMember != 0) {
            // The summary goes to the channel from getOtherChannelId, not to channelId.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelMaker.getInstance().getOtherChannelId());
            builder.setColor(context.getResources().getColor(R.color.winset_primary_color_normal));
            builder.setSmallIcon(R.drawable.app_ic_logo);
            builder.setGroup("watchpay_group");
            builder.setGroupSummary(true);
            builder.setAutoCancel(true);
            // setOnlyAlertOnce keeps a repost of id 0 from alerting again.
            builder.setOnlyAlertOnce(true);
            builder.setDefaults(8);
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null) {
               // Tapping the summary opens the app's launch activity, through a copy of the launch
               // intent wrapped with request code 0.
               builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(launchIntent), PendingIntent.FLAG_IMMUTABLE));
            }

            NotificationManagerCompat.from(context).notify(0, builder.build());
         }

      }
   }

   public static void applySmallIcon(NotificationCompat.Builder builder) {
      // From Android 13 (TIRAMISU) on, the white icon variant is used.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         builder.setSmallIcon(R.drawable.noti_icon_samsungpay_default_white);
      } else {
         builder.setSmallIcon(R.drawable.noti_icon_samsungpay_default);
      }

   }

   public static void showDefaultSummary() {
      // A null channel skips the importance check, so whether the summary appears depends only on
      // active group members.
      showSummaryNotification(null);
   }

}
