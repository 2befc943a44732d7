/*
 * Stand-in for the watch's connection to its paired phone (the Wear OS link to the phone's
 * wallet; no phone is here). The link ends in a stand-in phone (Peer) that a test attaches with
 * attach; without one the phone is not connected. A message the watch sends reaches the phone on
 * the main thread, after the call that sent it has returned, and the phone's answer comes back to
 * the sender: its msg_data, or an error when no phone is connected or it gave no answer.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ConnectionManager {
    private static final ConnectionManager sInstance = new ConnectionManager();
    private static volatile Peer sPhone;

    /** The phone at the far end: takes a message (JSON text) and gives its answer, null for none. */
    public interface Peer {
        String receive(String message);
    }

    public static ConnectionManager getInstance() {
        return sInstance;
    }

    /** Connects the phone; null disconnects it. */
    public static void attach(Peer phone) {
        sPhone = phone;
    }

    public boolean isConnected() {
        return sPhone != null;
    }

    public void send(final SafeJsonObject message, final ResultCallback5<Object> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Peer phone = sPhone;
                String answer = phone == null ? null : phone.receive(message.toString());
                if (answer == null) {
                    callback.onError(new IllegalStateException(phone == null ? "ERROR_GEAR_CONNECTION_ERROR"
                            : "no answer to " + message.getString(MessageKeys.MSG_TYPE)));
                } else {
                    callback.onSuccess(SafeJsonObject.from(answer).getJsonObject(MessageKeys.MSG_DATA));
                }
            }
        });
    }
}
