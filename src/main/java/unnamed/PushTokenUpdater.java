package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpConstants;
import com.samsung.android.sdk.smp.SmpException;
import com.samsung.android.sdk.smp.SmpFeature;

/**
 * Starts the marketing push SDK and keeps the push token it reports. The token is stored as the
 * SPP or FCM registration id, which sign-in sends to the server.
 */
public class PushTokenUpdater {

    public static final String TAG = "PushTokenUpdater";

    public PushTokenUpdater() {
    }

    /**
     * Called from the application's start. Before provisioning has signed the user in, the
     * push-id step of provisioning starts the SDK instead.
     */
    public void initSmpFromApplication(Context context) {
        if (!PropertyStore2.getInstance().isMemberPay()) {
            WpLogger.logInfo(TAG, "initSmpFromApplication - not signed in yet, skip");
            return;
        }
        initSmp(context);
    }

    /**
     * Starts the SDK under this app's id; its results come back as broadcasts (see SmpActionFactory).
     */
    public void initSmp(Context context) {
        try {
            SmpFeature.init(context, context.getPackageName(), SmpConstants.PushModeForHkAndMo.FCM);
            WpLogger.logInfo(TAG, "initSmp - requested");
        } catch (SmpException.IllegalStateException | SmpException.NullArgumentException e) {
            WpLogger.logDebug(TAG, "initSmp - failed: " + e.getMessage());
        }
    }

    /**
     * Stores the token of a successful push registration under its push type.
     */
    public void updatePushToken(String tag, Intent intent) {
        String pushType = intent.getStringExtra("push_type");
        String pushToken = intent.getStringExtra("push_token");
        if (TextUtils.isEmpty(pushToken)) {
            WpLogger.logDebug(tag, "Push Registration Success without token : " + pushType);
            return;
        }
        if ("spp".equalsIgnoreCase(pushType)) {
            CommonPreferences.getInstance().setSppRegId(pushToken);
        } else if ("fcm".equalsIgnoreCase(pushType)) {
            CommonPreferences.getInstance().setFcmRegId(pushToken);
        } else {
            WpLogger.logDebug(tag, "Push Registration Success with unknown push type : " + pushType);
            return;
        }
        WpLogger.logInfo(tag, "Push Registration Success : " + pushType);
    }
}
