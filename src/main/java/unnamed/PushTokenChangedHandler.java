package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Handles the push SDK's token-changed broadcast: the new push token is registered the same way
 * as after a successful push registration.
 */
public class PushTokenChangedHandler implements CommandHandler {
    private static final String TAG = "PushTokenChangedAction";

    @Override
    public void handleCommand(Context context, Intent intent) {
        WpLogger.logInfo(TAG, "push token changed : " + intent.getStringExtra("push_type"));
        new PushTokenUpdater().updatePushToken(TAG, intent);
    }
}
