/*
 * Turns install-status broadcasts into app-state callbacks: the shared static statusReceiver
 * checks each Intent and, when it qualifies, hands the app id and status to sendAppStateUpdate,
 * which packs them into a Bundle and passes it to ReceiveFromMobileService.notifyCallbacks under
 * "updateApps".
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

public abstract class AppInstallStatusReceiverBase extends BaseAccessoryService {
    public static final String TAG = "s8";
    public static BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                WpLogger.logDebug(AppInstallStatusReceiverBase.getTag(), "intent == null");
                return;
            }
            String action = intent.getAction();
            // -1 is the default when "status_id" is absent, so it marks a broadcast that carries
            // no status.
            int statusId = intent.getIntExtra("status_id", -1);
            String appId = intent.getStringExtra("AppType");
            // Only this action with a present status other than 4 and a non-empty app id is
            // forwarded; anything else is dropped without a log.
            if (TextUtils.equals(action, "ACTION_INSTALLING_STATUS") && statusId != -1 && statusId != 4 && !TextUtils.isEmpty(appId)) {
                WpLogger.logInfo(AppInstallStatusReceiverBase.getTag(), "receive ACTION_INSTALLING_STATUS appId = " + appId + " status= " + statusId);
                AppInstallStatusReceiverBase.sendAppStateUpdate(appId, statusId);
            }
        }
    };

    public static void sendAppStateUpdate(String appId, int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", status);
        bundle.putString("appId", appId);
        ReceiveFromMobileService.notifyCallbacks("updateApps", true, bundle);
    }

    public static String getTag() {
        return TAG;
    }
}
