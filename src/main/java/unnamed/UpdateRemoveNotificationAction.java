/*
 * Handles a service request by cancelling the notification with id
 * SpayUpdateConstants.FOREGROUND_NOTIFICATION_ID. It reports the outcome as a content URI ending
 * in the service type and the result word.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.samsung.android.samsungpay.gear.common.update.SpayUpdateConstants;

import java.util.List;

/**
 * Answers PATH_UPDATE_REMOVE_NOTIFICATION: takes down the install/update-complete notification
 * (the one SpayUpdateNotification posts), then answers success, or failure when that fails.
 */
public class UpdateRemoveNotificationAction extends ServiceRequest {
    private static final String TAG = "UpdateRemoveNotificationAction";

    public UpdateRemoveNotificationAction(String serviceType, List<String> args, Context context) {
        super(serviceType, args, context);
    }

    @Override
    public String getResultStringUrl() {
        String result;
        try {
            NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(SpayUpdateConstants.FOREGROUND_NOTIFICATION_ID);
            result = "success";
        } catch (Exception e) {
            WpLogger.logInfo(TAG, e.getMessage());
            result = "failure";
        }
        return "content://com.samsung.android.samsungpay.gear/" + getServiceType() + "/" + result;
    }
}
