// Stand-in for the marketing push SDK's SmpInterfaceImpl (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.interfaceimpl;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.samsung.android.sdk.smp.SmpConstants;
import com.samsung.android.sdk.smp.SmpInitOptions;
import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;

/**
 * The SDK's entry behind its public API. Only initialisation is stood in for: it keeps the options,
 * reports the init result to the app, then registers for push over FCM and reports the token the
 * way the SDK does (broadcasts to the app's own package).
 */
public class SmpInterfaceImpl {

    public static final String ACTION_INIT_RESULT = "com.samsung.android.sdk.smp.smpInitializeResult";
    public static final String ACTION_PUSH_REGISTRATION_RESULT = "com.samsung.android.sdk.smp.pushRegistrationResult";

    private static String sAppId;
    private static SmpConstants.PushModeForHkAndMo sPushMode;

    public static synchronized void init(Context context, String appId, SmpConstants.PushModeForHkAndMo pushMode, SmpInitOptions options) {
        sAppId = appId;
        sPushMode = pushMode;
        InitOptionsHolder.getInstance().setInitOptions(options);
        Intent initResult = new Intent(ACTION_INIT_RESULT).setPackage(context.getPackageName());
        initResult.putExtra("is_success", true);
        context.sendBroadcast(initResult);
        registerPush(context.getApplicationContext());
    }

    public static synchronized String getAppId() {
        return sAppId;
    }

    public static synchronized SmpConstants.PushModeForHkAndMo getPushMode() {
        return sPushMode;
    }

    private static void registerPush(final Context context) {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    sendPushResult(context, true, task.getResult(), null);
                } else {
                    sendPushResult(context, false, null, task.getException() != null ? task.getException().getMessage() : "no token");
                }
            });
        } catch (RuntimeException e) {
            // No Firebase app in this process.
            sendPushResult(context, false, null, e.getMessage());
        }
    }

    private static void sendPushResult(Context context, boolean success, String token, String error) {
        Intent result = new Intent(ACTION_PUSH_REGISTRATION_RESULT).setPackage(context.getPackageName());
        result.putExtra("is_success", success);
        result.putExtra("push_type", "fcm");
        if (success) {
            result.putExtra("push_token", token);
        } else {
            result.putExtra("error_code", "PUSH_REGISTRATION_FAILED");
            result.putExtra("error_message", error);
        }
        context.sendBroadcast(result);
    }
}
