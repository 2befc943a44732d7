package unnamed;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Posts the Solaris notifications through the system notification manager of the application.
 */
public class NotifierHelper {
    private static final String TAG = "NotifierHelper";

    public final NotificationManagerCompat notificationManager;

    private NotifierHelper(Context context) {
        this.notificationManager = NotificationManagerCompat.from(context.getApplicationContext());
    }

    public static NotifierHelper get(Context context) {
        return new NotifierHelper(context);
    }

    /**
     * Shows the notification under the given id, replacing one already shown under that id.
     */
    public void post(int id, Notification notification) {
        WpLogger.logDebug(TAG, "post " + id);
        notificationManager.notify(id, notification);
    }
}
