package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends events of the watch screens to the phone (e.g. 5: a card was deleted, with its
 * token id; 6: a tap-and-go payment, with a JSON body). With urgent the event is sent as a
 * request that waits for an answer, else as a notification.
 */
public class EventDispatcher {
    public static final String TAG = "EventDispatcher";
    public static final String MSG_TYPE = "WATCH_EVENT";
    private static final EventDispatcher sInstance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return sInstance;
    }

    public void dispatch(final int event, final String data, boolean urgent) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            body.put("data", data);
        } catch (JSONException e) {
            AppLog.warn(TAG, String.valueOf(e.getMessage()));
        }
        ResultCallback5<Object> callback = new ResultCallback5<Object>() {
            @Override
            public void onSuccess(Object result) {
                AppLog.debug(TAG, "event " + event + " sent");
            }

            @Override
            public void onError(Throwable throwable) {
                AppLog.warn(TAG, "event " + event + " failed: " + throwable);
            }

            @Override
            public boolean tryOnError(Throwable throwable) {
                onError(throwable);
                return true;
            }
        };
        ConnectionManager.getInstance().send(urgent ? MessageSender.createRequestMessage(MSG_TYPE, body)
                : MessageSender.createNotifyMessage(MSG_TYPE, body), callback);
    }
}
