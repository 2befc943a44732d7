package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Announces in the app that the watch now has a screen lock credential (sent after the lock
 * screen set one, before adding a card).
 */
public class CredentialRequest {
    public static final String ACTION_CREDENTIAL_SET = "com.samsung.android.samsungpay.gear.action.CREDENTIAL_SET";

    public void send() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_CREDENTIAL_SET);
        intent.setPackage(context.getPackageName());
        intent.putExtra("lock_state", LockManager.getInstance().getLockState());
        context.sendBroadcast(intent);
    }
}
