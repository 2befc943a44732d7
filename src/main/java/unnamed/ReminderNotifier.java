/*
 * Posts a low-balance notification for a transit card. It first makes sure the notification
 * channel exists. It then builds a tap action that opens CardActivity and posts the notification
 * keyed by the card's AID.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.app.CardActivity;

/**
 * Watch auto select: the low balance notification of a transit card. One notification per card
 * (by AID); a tap opens the card screen.
 */
public class ReminderNotifier {
    /**
     * The same id is used to create the channel and to build the notification, so the two must
     * stay equal.
     */
    public static final String CHANNEL_ID = "balance_reminder";

    public static void showBalanceReminder(Context context, String aid, String cardName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system returns no NotificationManager, the method logs a warning and posts
        // nothing.
        if (manager == null) {
            AppLog.warn("ReminderNotifier", "no notification service");
            return;
        }
        // Creating a channel whose id already exists does not change its importance, so this call
        // can run before every reminder.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.watch_balance_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(context, CardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code comes from the AID, which therefore must not be null. Cards with
        // different AIDs get separate PendingIntents instead of sharing one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, aid.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.watch_balance_reminder_title))
                .setContentText(context.getString(R.string.watch_balance_reminder_text, cardName))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // The tag is the AID and the id is fixed at 0. A new reminder for the same card therefore
        // replaces the old one, while reminders for cards A and B are shown side by side.
        manager.notify(aid, 0, notification);
    }
}
