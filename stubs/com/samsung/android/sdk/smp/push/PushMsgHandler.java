// Stand-in for the marketing push SDK's PushMsgHandler (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

import org.json.JSONObject;

import java.util.Map;

/**
 * Splits a received push message. A marketing message carries a message id ("mid"): it is kept
 * in the SDK's database and, when the app allows its category, handed to the app with its title
 * and body and queued for display (a job of SmpJobService). Any other message is a general
 * message for the app.
 */
public class PushMsgHandler {
    private static final String TAG = PushMsgHandler.class.getSimpleName();

    /**
     * What the push service does with each kind of message.
     */
    public interface ISmpPushInterface {
        void generalMessageReceivedImpl();

        void marketingMessageReceivedImpl(String title, String body);

        boolean isMarketingDisplayEnabledImpl(String category);
    }

    public void handleFcmMessage(Context context, Map<String, String> data, int priority, ISmpPushInterface callback) {
        String mid = data != null ? data.get("mid") : null;
        if (TextUtils.isEmpty(mid)) {
            SmpLog.i(TAG, "general message. priority " + priority);
            callback.generalMessageReceivedImpl();
            return;
        }
        SmpLog.i(TAG, "marketing message " + mid + ". priority " + priority);
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler != null) {
            try {
                dbHandler.putMarketingData(mid, new JSONObject(data).toString());
            } finally {
                dbHandler.close();
            }
        }
        String category = data.get("category");
        if (!callback.isMarketingDisplayEnabledImpl(category)) {
            SmpLog.i(TAG, "marketing display disabled for category " + category);
            return;
        }
        callback.marketingMessageReceivedImpl(data.get("title"), data.get("body"));
        Bundle extras = new Bundle();
        extras.putString("mid", mid);
        STaskDispatcher.dispatchOnService(context, new STask(STask.CommonAction.DISPLAY_MARKETING, extras));
    }
}
