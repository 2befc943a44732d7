/*
 * Queues push messages and handles them one at a time on a background HandlerThread. enqueue
 * appends a message and, only while the status is IDLE, sets PROCESS and posts a start to
 * PushHandler. The handler takes the queue head, hands a matching push to PayServiceClient and
 * arms a 60-second timeout. A result, a parse error or the timeout moves on to the next message,
 * and IDLE returns once the queue is found empty. queueLock guards the queue and statusLock the
 * status, and neither lock is held while the other is taken.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransitPushManager {
    public static final String TAG = "z15";

    /**
     * Pending messages in arrival order, read and changed only under queueLock.
     */
    public LinkedList<StringValue> pendingMessages = null;
    public PushCallback callback = null;

    public HandlerThread handlerThread = null;
    public PushHandler handler = null;

    /**
     * Changed only under statusLock; PROCESS tells enqueue that a run is already active, so it
     * must not post another start.
     */
    public PushStatus status = null;

    public final Object statusLock;
    public final Object queueLock;

    public static TransitPushManager instance;

    public enum PushStatus {
        IDLE,
        PROCESS
    }

    public TransitPushManager() {
        pendingMessages = new LinkedList<>();
        callback = new PushCallback();
        status = PushStatus.IDLE;

        statusLock = new Object();
        queueLock = new Object();
    }

    public static synchronized TransitPushManager getInstance() {
        if (instance == null) {
            instance = new TransitPushManager();
        }
        return instance;
    }

    /**
     * Null is ignored. The message is queued before the status check, so a run that is just ending
     * still finds it through restartIfPending.
     */
    public void enqueue(StringValue message) {
        if (message == null) {
            return;
        }
        synchronized (queueLock) {
            pendingMessages.addLast(message);
        }

        synchronized (statusLock) {
            if (status == PushStatus.IDLE) {
                status = PushStatus.PROCESS;
                ensureHandlerThread();
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Runs on the HandlerThread's looper, so messages are handled one after another. msg.what is
     * never read, so both the start message 0 and the timeout -1 take the next queued push.
     */
    public class PushHandler extends Handler {
        public PushHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            StringValue pushMsg = null;

            synchronized (statusLock) {
                if (status == PushStatus.IDLE) {
                    WpLogger.logWarning(TAG, "Wrong status has been found in task thread. please find main reason that who makes the conflict");
                    status = PushStatus.PROCESS;
                }
            }

            synchronized (queueLock) {
                if (pendingMessages.size() == 0) {
                    WpLogger.logVerbose(TAG, "PushManagerHandler() - push message is empty");
                } else {
                    pushMsg = pendingMessages.getFirst();
                    pendingMessages.removeFirst();
                }
            }

            if (pushMsg != null) {
                final JSONObject body;

                try {
                    body = new JSONObject(pushMsg.getValue());
                    String action = body.optString("action");
                    JSONObject data = (JSONObject) body.opt("data");
                    // Only the action transitRSDK with a data object is passed on, and optString
                    // yields an empty string for a missing key.
                    if (data != null && "transitRSDK".equals(action)) {
                        String instanceId = data.optString("instance_id");
                        String extData = data.optString("ext_data");
                        PayServiceClient.getInstance().handlePushMessage(instanceId, extData)
                                .subscribe(PushHandler.this::dispatchResult);
                    } else {
                        // Nothing calls processNext for an ignored action, so the queue moves on
                        // only when the 60-second timeout below fires.
                        WpLogger.logVerbose(TAG, "unknown push action ignored " + action);
                    }
                    // Timeout message: continue with the queue if no result arrives in time.
                    sendEmptyMessageDelayed(-1, 60000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a parse failure is caught here; it skips the message at once without
                    // arming the timeout.
                    callback.processNext();
                }

            } else {
                // The queue was empty, so the run ends. restartIfPending then catches a message
                // enqueued after that check but before IDLE was set, which enqueue saw as PROCESS
                // and did not post.
                synchronized (statusLock) {
                    WpLogger.logVerbose(TAG, "PushManagerHandler() - there is no data to process. so status will be changed to IDLE");
                    status = PushStatus.IDLE;
                }
                restartIfPending();
            }
        }

        /**
         * true leads to onSuccess and false to onFailure; both log and call processNext, and
         * neither reads its arguments.
         */
        private void dispatchResult(Boolean o) {
            if (o) {
                callback.onSuccess("", "", 0, new RequestState());
            } else {
                callback.onFailure("", "", 0, new RequestState());
            }
        }

    }

    /**
     * Starts a new thread and handler when none exists or the old thread has terminated.
     */
    public final void ensureHandlerThread() {
        if (handlerThread == null || Thread.State.TERMINATED == handlerThread.getState()) {
            handlerThread = new HandlerThread("TransitPushManager");
            handlerThread.start();
            handler = new PushHandler(handlerThread.getLooper());
        }
    }

    private void restartIfPending() {
        boolean pending;
        synchronized (queueLock) {
            pending = !pendingMessages.isEmpty();
        }
        if (pending) {
            synchronized (statusLock) {
                if (status == PushStatus.IDLE) {
                    status = PushStatus.PROCESS;
                    ensureHandlerThread();
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    public class PushCallback {

        /**
         * Removes the pending -1 timeout first so it cannot pull another message after this
         * result. With messages left it keeps PROCESS and posts the next start; with none it sets
         * IDLE and rechecks through restartIfPending.
         */
        public final void processNext() {
            handler.removeMessages(-1);
            int queueSize = 0;
            synchronized (queueLock) {
                queueSize = pendingMessages.size();
            }
            if (queueSize > 0) {
                synchronized (statusLock) {
                    if (status == PushStatus.IDLE) {
                        status = PushStatus.PROCESS;
                        WpLogger.logWarning(TAG, "Wrong status has been found in callback. It might be make problem. please find the reason.");
                    }
                }

                ensureHandlerThread();
                handler.sendEmptyMessage(0);
            } else {
                synchronized (statusLock) {
                    if (status == PushStatus.PROCESS) {
                        status = PushStatus.IDLE;
                    } else {
                        WpLogger.logWarning(TAG, "Wrong status has been found in callback. It might be make problem. please find the reason.");
                    }
                }
                restartIfPending();
            }
        }


        public void onSuccess(String serviceId, String detail, int statusCode, RequestState requestState) {
            WpLogger.logVerbose(TAG, "processPushMessage succeed");
            processNext();
        }

        public void onFailure(String serviceId, String detail, int statusCode, RequestState requestState) {
            WpLogger.logVerbose(TAG, "processPushMessage Failed");
            processNext();

        }
    }
}
