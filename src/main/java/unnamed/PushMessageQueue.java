/*
 * Serializes push messages through one background handler thread. enqueue appends to a locked list
 * and posts a pass to WorkerHandler only when the status goes from IDLE to PROCESS. Each worker
 * pass takes the head of the list and dispatches it to every registered handler whose key equals
 * its JSON "action". The result callback then either posts the next pass or returns the status to
 * IDLE. statusLock guards status and queueLock guards the list. The push entry points filter
 * duplicate message ids through InboxHelper before queueing, forwarding to TransitPushManager, or
 * asking for an inbox check.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.PushMessageApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for handling pending objects
 * Add some pending message in queue
 * and process it in customized rule
 * Singletone class
 */
public class PushMessageQueue {
    public static final String TAG = "bx2";

    /**
     * Status of PushMessageQueue
     * in process or not
     */
    public enum Status2 {
        /**
         * PROCESS means a chain of worker passes is running, so enqueue posts a new pass only from
         * IDLE.
         */
        IDLE, PROCESS
    }

    /**
     * Message handler
     */
    public interface PushHandler {

        /**
         * Handle specific push message
         *
         * @param msg push message
         */
        void handle(PushMessageApp msg);

        /**
         * Get push message trigger flags
         *
         * @return flags checked against 0x01 and 0x10
         */
        int getTriggerFlags();
    }

    /**
     * Both outcomes call processNext, so a failed dispatch still moves the queue on.
     */
    public class ResultCallback implements PaymentOperation.ResultListener {

        public final void processNext() {
            // Removes the delayed pass that the previous worker pass posted after its dispatch,
            // since this call either posts the next pass at once or goes idle.
            getWorkerHandler().removeMessages(-1);

            boolean hasMsg;
            synchronized (getQueueLock()) {
                hasMsg = (getPendingMessages().size() > 0);
            }

            // A non-empty list should already mean PROCESS; finding IDLE here is logged and
            // corrected before posting, so a later enqueue does not post a second pass.
            if (hasMsg) {
                // MESSAGES LEFT!
                // CHECK STATUS
                synchronized (getStatusLock()) {
                    // NOT EXPECTED - FAIL TO CHECK STATUS
                    if (getStatus() == Status2.IDLE) {
                        setStatus(Status2.PROCESS);
                        WpLogger.logWarning(getTag(), "Wrong status has been found in callback. It might be make problem. please find the reason.");
                    }
                }

                // ensureWorkerThread recreates the thread and handler if the thread has
                // terminated, so the post below reaches a running looper.
                startWorkerThread();
                getWorkerHandler().sendEmptyMessage(0);
            } else {
                synchronized (getStatusLock()) {
                    // EXPECTED - PROCESS RUNNING?
                    if (getStatus() == Status2.PROCESS) {
                        // Only a PROCESS status goes back to IDLE here, and idleUnlessPending
                        // still posts a pass if a message arrived after the size check above.
                        idleUnlessPending();
                    } else {
                        WpLogger.logWarning(getTag(), "Wrong status has been found in callback. It might be make problem. please find the reason.");
                    }
                }
            }
        }

        @Override
        public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int resultCode, RequestState requestState) {
            WpLogger.logVerbose(getTag(), "processPushMessage Failed");
            processNext();
        }

        @Override
        public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int resultCode, RequestState requestState) {
            WpLogger.logVerbose(getTag(), "processPushMessage succeed");
            processNext();
        }
    }

    /**
     * Registration of a handler for a push message action key
     */
    public class Registration {
        /**
         * Compared with equals against the message's "action" string in dispatch and
         * sendPushMessageViaPush.
         */
        public Object key;
        public PushHandler handler;

        public static Object keyOf(Registration reg) {
            return reg.getKey();
        }

        public static PushHandler handlerOf(Registration reg) {
            return reg.getHandler();
        }

        public Object getKey() {
            return key;
        }

        public PushHandler getHandler() {
            return handler;
        }

        /**
         * Two registrations are equal when their keys and their handlers are each equal or both
         * null.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Registration other = (Registration) obj;
            if (key == null) {
                if (other.key != null)
                    return false;
            } else if (!key.equals(other.key))
                return false;
            if (handler == null) {
                if (other.handler != null)
                    return false;
            } else if (!handler.equals(other.handler))
                return false;
            return true;
        }
    }

    /**
     * Working thread
     */
    public class WorkerHandler extends Handler {

        // SETUP APP MESSAGE DELAY
        private static final int INTERVAL_OPERATION = 60000; // 1 Min

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Every message, whatever its what value, runs one pass. At most one list entry is
         * dispatched, then a delayed pass is posted; when the list is empty, the status returns to
         * IDLE instead.
         */
        @Override
        public void handleMessage(Message msg) {

            // Example: 60000 ms between passes, or 120000 ms when the service type is
            // SERVICE_TYPE_ES.
            long interval = INTERVAL_OPERATION;
            if ("SERVICE_TYPE_ES".equals(ServiceTypeHelper.getServiceType())) {
                interval = 2 * INTERVAL_OPERATION;
            }

            // For SERVICE_TYPE_ES while in pay state, the pass returns before touching the status
            // or the list, and it posts no further pass.
            if (isInPayState() && "SERVICE_TYPE_ES".equals(ServiceTypeHelper.getServiceType())) {
                WpLogger.logVerbose(getTag(), "addTask() - EU is in pay state - process push after Payment");
                return;
            }

            // CHECK STATUS
            synchronized (getStatusLock()) {
                // NOT EXPECTED - FAIL TO CHECK STATUS
                if (getStatus() == Status2.IDLE) {
                    WpLogger.logWarning(getTag(), "Wrong status has been found in task thread. please find main reason that who makes the conflict");
                    setStatus(Status2.PROCESS);
                }
            }
            PushMessageApp pushMessage = null;
            // The head is read and removed under the queue lock, so this cannot interleave with
            // enqueue on another thread.
            synchronized (getQueueLock()) {
                // ITEM ?
                if (getPendingMessages().size() > 0) {
                    pushMessage = getPendingMessages().getFirst();
                    getPendingMessages().removeFirst();
                }
            }

            if (null != pushMessage) {
                // Unless the message text is null, dispatch calls the result callback before
                // returning, so processNext has already posted the next pass or gone idle. The
                // delayed -1 message posted after it is removed by the next processNext, or
                // otherwise runs one more pass after the interval.
                dispatch(pushMessage, PushMessageQueue.this.getResultListener());
                // CONSTRAINT
                sendEmptyMessageDelayed(-1, interval);
            } else {
                synchronized (getStatusLock()) {
                    idleUnlessPending();
                }
            }
        }
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, and that creates
     * the single queue.
     */
    public static class InstanceHolder {
        public static final PushMessageQueue INSTANCE = new PushMessageQueue();

        public static PushMessageQueue get() {
            return INSTANCE;
        }
    }

    /**
     * FIFO of messages waiting for a worker pass; this class reads and changes it only under
     * queueLock.
     */
    public LinkedList<PushMessageApp> pendingMessages = null;

    public PushMessageQueue() {
        pendingMessages = new LinkedList<>();
        resultListener = new ResultCallback();
        status = Status2.IDLE;
        statusLock = new Object();
        queueLock = new Object();
    }

    private LinkedList<PushMessageApp> getPendingMessages() {
        return pendingMessages;
    }

    public HandlerThread workerThread = null;
    public WorkerHandler workerHandler = null;
    public ResultCallback resultListener = null;
    public Status2 status = null;
    /**
     * Where both locks are held, the order is statusLock first, then queueLock.
     */
    public final Object statusLock;
    public final Object queueLock;

    /**
     * Static, so every instance shares it; dispatch calls every matching entry, while
     * sendPushMessageViaPush reads flags from the first match only.
     */
    public static final List<Registration> handlers = new LinkedList<>();

    private ResultCallback getResultListener() {
        return resultListener;
    }

    private WorkerHandler getWorkerHandler() {
        return workerHandler;
    }

    public boolean inPayState;

    public static PushMessageQueue getInstance() {
        return InstanceHolder.get();
    }

    /**
     * HandlerThread.getLooper waits until the started thread has its looper, so the handler is
     * ready once this returns.
     */
    public final void ensureWorkerThread() {
        if (null == workerThread || workerThread.getState() == Thread.State.TERMINATED) {
            workerThread = new HandlerThread("HandlerThreadPM");
            workerThread.start();

            workerHandler = new WorkerHandler(workerThread.getLooper());
        }
    }

    private void startWorkerThread() {
        ensureWorkerThread();
    }

    private boolean isInPayState() {
        return inPayState;
    }

    private static String getTag() {
        return TAG;
    }

    private Object getStatusLock() {
        return statusLock;
    }

    private Status2 getStatus() {
        return status;
    }

    private Status2 setStatus(Status2 record) {
        status = record;
        return record;
    }

    private Object getQueueLock() {
        return queueLock;
    }

    /**
     * Goes IDLE once the queue is empty; a message enqueued since the last check is processed
     * instead. The caller holds the status lock.
     */
    private void idleUnlessPending() {
        // The queue lock is held for both the check and the switch to IDLE. An enqueue that lands
        // before the check is posted here; one that lands after sees IDLE and posts its own pass,
        // so no message is left waiting.
        synchronized (getQueueLock()) {
            if (getPendingMessages().size() > 0) {
                getWorkerHandler().sendEmptyMessage(0);
            } else {
                setStatus(Status2.IDLE);
            }
        }
    }

    /**
     * Null is ignored. The message is added before the status check, and only the switch from IDLE
     * to PROCESS posts a pass, because while PROCESS the running chain of passes reaches the new
     * message.
     */
    public void enqueue(PushMessageApp msg) {
        if (null == msg) {
            return;
        }

        // PUSH MESSAGE
        synchronized (getQueueLock()) {

            getPendingMessages().addLast(msg);
        }

        // CHECK STATUS
        synchronized (getStatusLock()) {
            // EXPECTED - PROCESS RUNNING?
            if (getStatus() == Status2.IDLE) {
                setStatus(Status2.PROCESS);
                ensureWorkerThread();
                workerHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Dispatch the message to every handler registered for its "action"
     * and report success to the given callback.
     *
     * @param data           push message to dispatch
     * @param resultCallback callback notified after dispatching
     */
    public void dispatch(PushMessageApp data, ResultCallback resultCallback) {

        // A null message text returns before the callback, so the queue moves on only when the
        // delayed pass from handleMessage arrives.
        String strAppData = data.getMessage();
        if (strAppData == null) {
            WpLogger.logDebug(getTag(), "appData is null!");
            return;
        }

        Object msgKey = null;

        try {
            JSONObject keyObject = new JSONObject(strAppData);
            // optString gives an empty string for a missing "action"; a parse error leaves msgKey
            // null, which equals no key.
            msgKey = keyObject.optString("action");
        } catch (JSONException e) {
            WpLogger.logDebug(getTag(), "Parse error: " + e);
        }

        for (Registration reg : handlers) {
            if (Registration.keyOf(reg).equals(msgKey)) {
                PushHandler handler = Registration.handlerOf(reg);
                WpLogger.logVerbose(getTag(), "key: " + Registration.keyOf(reg) + ", msg: " + data);
                handler.handle(data);
            }
        }
        // Success is reported even when nothing matched, and this call is what drives processNext.
        resultCallback.onSuccess(null, null, 0, null);
    }


    /**
     * msgId is the message id and timestamp the timestamp. Duplicate checks only apply when
     * msgId > 0. For transitRSDK, a message already handled is a duplicate. For other actions, a
     * failed insert of a new row is a duplicate.
     */
    public void processTransitCN(JSONObject service, long msgId, long timestamp) {
        WpLogger.logAsVerbose(TAG, " doPushProcessTransitCN(), msgId:" + msgId + ", timestamp:" + timestamp);

        String action = service.optString("action");
        boolean bProcess = false;

        WpLogger.logAsVerbose(TAG, "service = " + service);

        // A msgId of 0 or below skips both checks, so such messages always go on.
        if (msgId > 0) {
            if ("transitRSDK".equals(action)) {
                if (InboxHelper.isMessageHandled(msgId))
                    bProcess = true;
            } else {
                boolean newMessage = InboxHelper.insertPushMessage(msgId, timestamp);
                WpLogger.logAsVerbose(TAG, "doPushProcessTransitCN, insert DB result (via Push), newMessage? : " + newMessage);
                if (!newMessage)
                    bProcess = true;
            }
        }
        WpLogger.logVerbose(TAG, " (SPP) duplicated message? " + bProcess);

        if (bProcess) {
            return;
        }

        // transitRSDK only triggers one inbox check; every other action is forwarded as
        // SERVICE_TYPE_CN to TransitPushManager, not to this queue.
        if ("transitRSDK".equals(action)) {
            InboxManager.getInstance().requestCheckInboxOnce();
        } else {
            sendPushMessage(service, "SERVICE_TYPE_CN");
            WpLogger.logVerbose(TAG, "doPushProcessTransitCN called !!!!");
        }
    }

    public void enqueueFromPush(JSONObject appDataObj, String serviceId) {

        WpLogger.logVerbose(TAG, "Type of Service : " + serviceId);
        String strAppData = null;
        // SERVICE_TYPE_CN queues the whole object as text. Any other type needs both "action" and
        // "data", since getString throws when either is missing, and it queues only the "data"
        // string.
        if ("SERVICE_TYPE_CN".equals(serviceId)) {
            if (null == appDataObj) {
                WpLogger.logVerbose(TAG, "appDataObj is null");
            } else {
                strAppData = appDataObj.toString();
            }
        } else {
            try {
                appDataObj.getString("action");
                strAppData = appDataObj.getString("data");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (strAppData == null) {
            WpLogger.logDebug(getTag(), "Fail to get data from object");
            return;
        }
        PushMessageApp pushMsg = new PushMessageApp(strAppData);
        enqueue(pushMsg);
    }


    /**
     * Forwards the object's text to TransitPushManager instead of this queue; a null object is
     * logged and dropped.
     */
    public void sendPushMessage(JSONObject appDataObj, String serviceId) {

        WpLogger.logVerbose(TAG, "Type of Service : " + serviceId);

        String strAppData = null;
        if (null == appDataObj) {
            WpLogger.logVerbose(TAG, "appDataObj is null");
        } else {
            strAppData = appDataObj.toString();
        }
        WpLogger.logAsVerbose(TAG, "sendPushMessage data String:" + strAppData);
        if (strAppData == null) {
            WpLogger.logVerbose(TAG, "Fail to get data from object");
            return;
        }

        StringValue sValue = new StringValue(strAppData);
        TransitPushManager.getInstance().enqueue(sValue);
    }

    public void sendPushMessageViaPush(JSONObject appDataObj, long msgId, long timestamp, String serviceId) {
        WpLogger.logVerbose(TAG, "sendPushMessageViaPush");
        boolean bProcess = false;

        int isTriggerMessage = 0;
        // Flags come from the first registration whose key equals the action; no match leaves 0,
        // which skips the duplicate checks and queues the message.
        String action = appDataObj.optString("action");
        for (Registration reg : handlers) {
            if (Registration.keyOf(reg).equals(action)) {
                PushHandler handler = Registration.handlerOf(reg);
                isTriggerMessage = handler.getTriggerFlags();
                WpLogger.logVerbose(TAG, "key: " + Registration.keyOf(reg) + ", isTriggerMessage: " + isTriggerMessage);
                break;
            }
        }
        // Example: flags 0x11 take the 0x10 branch, so only the handled check runs; flags 0x01
        // insert the id and treat a failed insert as a duplicate; flags 0 skip both checks.
        if (msgId > 0) {
            if ((isTriggerMessage & 0x10) != 0) {
                if (InboxHelper.isMessageHandled(msgId))
                    bProcess = true;
            } else if ((isTriggerMessage & 0x01) != 0) {
                boolean newMessage = InboxHelper.insertPushMessage(msgId, timestamp);
                WpLogger.logVerbose(TAG, " -- insert DB result (via Push), newMessage? : " + newMessage);

                if (!newMessage) {
                    bProcess = true;
                }
            } else {
                WpLogger.logVerbose(TAG, " -- (via Other channel)");
            }
        }
        WpLogger.logVerbose(TAG, " (SPP) duplicated message? " + bProcess);

        if (bProcess) {
            WpLogger.logVerbose(TAG, "sendPushMessageViaPush duplicated");
            return;
        }
        // Messages with flag 0x10 only trigger an inbox check; all others go through
        // enqueueFromPush into this queue.
        if ((isTriggerMessage & 0x10) != 0) {
            InboxManager.getInstance().requestCheckInboxOnce();
            WpLogger.logVerbose(TAG, "sendPushMessageViaPush requestCheckInboxOnce.");
        } else {
            enqueueFromPush(appDataObj, serviceId);
        }
    }
}
