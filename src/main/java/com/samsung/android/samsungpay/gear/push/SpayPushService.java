package com.samsung.android.samsungpay.gear.push;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperationPushManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.PushMessageApp;
import com.samsung.android.sdk.smp.SmpFcmService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.ServiceLocator2;
import unnamed.WpLogger;

/**
 * The app's push service. The push SDK (SmpFcmService) keeps the marketing messages and shows
 * them itself. A message with a "pushOptionType" is the card bank's push (SolarisPushData; its
 * entity and metadata come as JSON text) and goes to the Solaris module. Every other message is
 * the wallet server's push for the watch: its "message" and "appData" are queued for the watch,
 * which gets them as soon as it is connected.
 */
public class SpayPushService extends SmpFcmService {
    private static final String TAG = "SpayPushService";

    @Override
    public void messageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (data.containsKey("pushOptionType")) {
            JSONObject bankPush = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    String value = entry.getValue();
                    boolean json = value.startsWith("{") || value.startsWith("[");
                    bankPush.put(entry.getKey(), json ? new JSONTokener(value).nextValue() : value);
                }
            } catch (JSONException e) {
                WpLogger.logInfo(TAG, "messageReceived - unreadable bank push");
                return;
            }
            ServiceLocator2.getSolarisInterface().processPushMessage(bankPush, message.getFrom());
            return;
        }
        String text = data.get("message");
        String appData = data.get("appData");
        if (text == null && appData == null) {
            WpLogger.logInfo(TAG, "messageReceived - nothing for the watch");
            return;
        }
        WpLogger.logInfo(TAG, "messageReceived - queued for the watch");
        PaymentOperationPushManager.getInstance().enqueuePush(new PushMessageApp(text, appData));
    }
}
