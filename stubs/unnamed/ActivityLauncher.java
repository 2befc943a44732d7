/*
 * Stand-in for opening a screen on the paired phone from the watch (the phone is outside this
 * build). The intent goes to the phone as a LAUNCH_ON_PHONE notification over the watch's link
 * (ConnectionManager); the receiver gets 0 once it was sent, 1 when it could not be sent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLauncher {
    public static final int RESULT_SENT = 0;
    public static final int RESULT_FAILED = 1;

    public static void launchWithResult(Context context, final Intent intent, final ResultReceiver receiver) {
        JSONObject data = new JSONObject();
        try {
            data.put("intent", intent.toUri(Intent.URI_INTENT_SCHEME));
        } catch (JSONException e) {
            AppLog.warn("ActivityLauncher", String.valueOf(e.getMessage()));
        }
        ConnectionManager.getInstance().send(MessageSender.createNotifyMessage("LAUNCH_ON_PHONE", data), new ResultCallback5<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (receiver != null) {
                    receiver.send(RESULT_SENT, null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (receiver != null) {
                    receiver.send(RESULT_FAILED, null);
                }
            }

            @Override
            public boolean tryOnError(Throwable throwable) {
                onError(throwable);
                return true;
            }
        });
    }

    public static void launch(Context context, Intent intent, ResultReceiver receiver) {
        launchWithResult(context, intent, receiver);
    }

    public static void startActivity(Context context, Intent intent, ResultReceiver receiver) {
        launchWithResult(context, intent, receiver);
    }
}
