/*
 * Singleton that fetches inbox messages from the server and asks the server to delete them, using
 * a dedicated handler thread as its scheduler. Public request methods and the network callbacks
 * all go through triggerEvent. triggerEvent posts a Message whose what is a RequestType code and
 * whose obj is an ExtraCondition. EventHandler decodes that message on the handler thread and
 * starts a NetworkApiProcessor call, whose subscription goes into the static disposables set. A
 * successful fetch stamps the last update time, stores and forwards the messages, schedules a
 * delete pass when any arrived, and reschedules itself. Delete passes mark local rows DELETING,
 * then DELETED or PENDING, and chain to more deletes or a new check.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxManager {

    /**
     * Holder class: INSTANCE is built on first access to this class, which starts the handler
     * thread and resets stored delete status at that moment.
     */
    public static class InstanceHolder {
        public static final InboxManager INSTANCE = new InboxManager();

        public static InboxManager getInstance() {
            return INSTANCE;
        }
    }

    public static String TAG = "ol1";

    /**
     * Carried in Message.obj. PASS_ONCE_WITHOUT_CONDITION makes the handler issue a fetch
     * regardless of the reserved time. It is the only value that lets a delete request run.
     */
    public enum ExtraCondition {
        DEFAULT, PASS_ONCE_WITHOUT_CONDITION
    }

    /**
     * Guards the hasMessages-then-send sequence in triggerEvent, so concurrent callers cannot both
     * see no pending message and post duplicates of one type.
     */
    public final Object lock = new Object();
    /**
     * Static, but assigned in the constructor, so it exists only once the singleton has been
     * built; addDisposable is reached through that instance.
     */
    public static CompositeDisposable3 disposables;

    /**
     * Started in the constructor; its looper runs every handleMessage call, so network requests
     * are started from this one thread.
     */
    public HandlerThread th = null;

    /**
     * The code doubles as Message.what, and triggerEvent dedupes pending work per code: at most
     * one queued message per type unless a caller cancels and replaces it.
     */
    public enum RequestType {
        POST_CHECK_INBOX(1),
        POST_DELETE_INBOX(2),
        POST_CHECK_INBOX_INTERVAL(3);

        public final int code;

        private RequestType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Linear scan over the three values; an unknown code, for example 4, returns null, and
         * handleMessage then drops the message.
         */
        public static RequestType fromCode(int code) {
            for (RequestType type : RequestType.values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return null;
        }
    }

    public final EventHandler handler;

    public static class EventHandler extends Handler {

        /**
         * reservedTime and reservedIntervalTime are absolute wall-clock milliseconds compared
         * against System.currentTimeMillis. intervalMsec and intervalFailMsec become the success
         * and failure delays of interval fetches. All start at 0.
         */
        public long reservedTime = 0;
        public long reservedIntervalTime = 0;
        public long intervalMsec = 0;
        public long intervalFailMsec = 0;

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            RequestType type = RequestType.fromCode(msg.what);
            // triggerEvent always stores an ExtraCondition here via obtainMessage, so the cast
            // matches what it posts.
            ExtraCondition condition = (ExtraCondition) (msg.obj);

            if (type == null) {
                return;
            }

            WpLogger.logAsVerbose(TAG, "InboxManager.Eventhandler.handleMessage(), msg:" + msg);

            switch (type) {

                case POST_CHECK_INBOX_INTERVAL:
                    long currTime = System.currentTimeMillis();
                    // Example: reservedIntervalTime 10000 and now 4000 give 6000, so the fetch
                    // runs; now 12000 gives -2000, so it is skipped unless the condition is
                    // PASS_ONCE_WITHOUT_CONDITION.
                    long timeoutIn = reservedIntervalTime - currTime;
                    WpLogger.logAsVerbose(TAG, " -- InboxManager.Eventhandler.handleMessage(), remain duration:"
                            + timeoutIn + " ms = reservedTime:" + reservedIntervalTime + " - currentTime:" + currTime);

                    if (timeoutIn > 0 || condition == ExtraCondition.PASS_ONCE_WITHOUT_CONDITION) {
                        // The interval callbacks repost POST_CHECK_INBOX_INTERVAL with
                        // intervalMsec or intervalFailMsec, so this branch loops for as long as
                        // its condition keeps passing.
                        getInstance().addDisposable(
                                NetworkApiProcessor.requestGetInboxServerSideInterval(intervalMsec, intervalFailMsec));
                    }
                    break;

                case POST_CHECK_INBOX:
                    currTime = System.currentTimeMillis();
                    timeoutIn = reservedTime - currTime;
                    WpLogger.logAsVerbose(TAG, " -- InboxManager.Eventhandler.handleMessage(), remain duration:"
                            + timeoutIn + " ms = reservedTime:" + reservedTime + " - currentTime:" + currTime);

                    // With DEFAULT, which is what the success and error callbacks post, the fetch
                    // goes out only while reservedTime still lies ahead of the clock.
                    if (timeoutIn > 0 || condition == ExtraCondition.PASS_ONCE_WITHOUT_CONDITION) {
                        getInstance().addDisposable(NetworkApiProcessor.requestGetInboxServerSide());
                    }
                    break;

                case POST_DELETE_INBOX:
                    // A delete message posted with DEFAULT is consumed with no effect; only
                    // explicit requests send a delete.
                    if (condition == ExtraCondition.PASS_ONCE_WITHOUT_CONDITION) {
                        getInstance().addDisposable(NetworkApiProcessor.requestDeleteInboxToServer());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public static class NetworkApiProcessor {

        /**
         * Processes the messages received from the server.
         */
        public static int processReceivedMessages(JSONArray jsonMessages) {
            WpLogger.logVerbose(TAG, "InboxManager.NetworkApiProcessor.processReceivedInboxMessage()");
            // Returns the number of messages InboxHelper reports as newly inserted; a null array
            // yields 0 and nothing is forwarded.
            if (jsonMessages == null) {
                return 0;
            }

            int n = 0;
            int newInserted = 0;

            try {

                // A JSONException, such as a missing "action" key (getString throws, unlike
                // optLong, which defaults to 0), ends the loop. Messages before it stay inserted
                // and forwarded, and the count so far is still returned.
                n = jsonMessages.length();
                for (int i = 0; i < n; i++) {
                    JSONObject object = jsonMessages.getJSONObject(i);

                    long msgId = object.optLong("msgId");
                    long timestamp = object.optLong("timestamp");
                    String action = object.getString("action");

                    boolean isNew = InboxHelper.insertInboxMessage(msgId, timestamp);
                    WpLogger.logVerbose(TAG, " -- InboxManager.NetworkApiProcessor.processReceivedInboxMessage(), msgId:"
                            + msgId + ", timestamp:" + timestamp + ", newMessage? : " + isNew + ",action:" + action);

                    // Messages that already exist are counted as updates but are still forwarded
                    // to the push queue below.
                    if (isNew) {
                        newInserted++;
                    }

                    // Transit actions go straight to sendPushMessage; every other action is queued
                    // through enqueueFromPush.
                    if (isTransitTag(action)) {
                        PushMessageQueue.getInstance().sendPushMessage(object, "SERVICE_TYPE_CN");
                    } else {
                        PushMessageQueue.getInstance().enqueueFromPush(object, "SERVICE_TYPE_CN");
                    }
                }

            } catch (JSONException e) {
                WpLogger.logErrorWithThrowable(TAG, e);
            }

            WpLogger.logVerbose(TAG, " -- InboxManager.NetworkApiProcessor.processReceivedInboxMessage, total:" + n
                    + ", newlyInserted:" + newInserted + ", updated:" + (n - newInserted));

            return newInserted;
        }

        /**
         * Exact, case-sensitive match against four action strings; because equals is called on the
         * literals, a null action returns false.
         */
        public static boolean isTransitTag(String action) {
            return "transitNotification".equals(action)
                    || "transSpecial".equals(action)
                    || "transitRSDK".equals(action)
                    || "transitTransfer".equals(action);
        }

        /**
         * checkingInbox is true from requestGetInboxServerSide until either of its callbacks runs,
         * and requestCheckInboxOnceIfNeeded skips new checks while it is set. intervalCheckRunning
         * follows the same span for interval fetches.
         */
        public static boolean checkingInbox = false;
        public static boolean intervalCheckRunning = false;

        /**
         * Get messages for this device by server API.
         */
        public static Disposable requestGetInboxServerSide() {
            // A single fetch asks for at most 100 messages.
            final int maxCount = 100;
            WpLogger.logAsVerbose(TAG, "InboxManager.NetworkApiProcessor.requestGetInboxServerSide(), maxCnt:" + maxCount);
            checkingInbox = true;
            // The returned subscription is added to disposables by the handler branch that called
            // this.
            return PayServiceClient
                    .getInstance()
                    .getInboxMessage(maxCount)
                    .subscribe(response -> onGetInboxSuccess(response),
                            throwable -> onGetInboxError(throwable));
        }

        public static void onGetInboxSuccess(String response) throws JSONException {
            // The update time is written before the response is parsed. A body that is not a JSON
            // array therefore still counts as an update, and the exception skips the delete and
            // reschedule steps below.
            checkingInbox = false;
            long storedUpdateTime = CardPreferences.getInboxLastUpdateTime();
            long currentTime = System.currentTimeMillis();
            CardPreferences.setInboxLastUpdateTime(currentTime);
            WpLogger.logVerbose(TAG, " -- InboxManager.NetworkApiProcessor.requestGetInboxServerSide(), onSuccess(), pref. storedUpdateTime:"
                    + storedUpdateTime + ", pref. currentTime:" + currentTime);
            JSONArray messages = new JSONArray(response);
            processReceivedMessages(messages);
            // Any non-empty batch schedules a delete pass 3 s later through
            // requestDeleteInboxOnce.
            if (messages.length() > 0) {
                invokeDeleteInboxOnce(getInstance());
            }

            // Reschedules a check 10 s out with DEFAULT. cancelBeforeRequest is false, so it is
            // dropped if a check of this type is already pending.
            triggerEventOn(getInstance(), RequestType.POST_CHECK_INBOX,
                    10 * DateUtils.SECOND_IN_MILLIS, false, ExtraCondition.DEFAULT);
        }

        public static void onGetInboxError(Throwable throwable) {
            checkingInbox = false;

            // On failure the retry is posted 5 s out, under the same DEFAULT and no-cancel rules
            // as the success path.
            triggerEventOn(getInstance(), RequestType.POST_CHECK_INBOX,
                    5 * DateUtils.SECOND_IN_MILLIS, false, ExtraCondition.DEFAULT);
        }


        /**
         * Get messages for this device by server API.
         */
        public static Disposable requestGetInboxServerSideInterval(long successMs, long failMs) {
            final int maxCount = 100;
            WpLogger.logAsVerbose(TAG, "InboxManager.NetworkApiProcessor.requestGetInboxServerSideInterval(), maxCnt:" + maxCount);

            // Set while an interval fetch is in flight; both interval callbacks clear it.
            intervalCheckRunning = true;

            return PayServiceClient.getInstance()
                    .getInboxMessage(maxCount)
                    .subscribe(onSuccess -> onGetIntervalSuccess(successMs, onSuccess),
                            onError -> onGetIntervalError(failMs, onError));
        }

        /**
         * Same steps as onGetInboxSuccess, but the next message is of the interval type with the
         * caller's delay. For example, successMs 60000 posts the next interval fetch a minute
         * later.
         */
        public static void onGetIntervalSuccess(long successMs, String onSuccess) throws JSONException {

            intervalCheckRunning = false;
            long storedUpdateTime = CardPreferences.getInboxLastUpdateTime();
            long currentTime = System.currentTimeMillis();
            CardPreferences.setInboxLastUpdateTime(currentTime);
            WpLogger.logVerbose(TAG, " -- InboxManager.NetworkApiProcessor.requestGetInboxServerSide(successInterval,failInterval), onSuccess(), pref. storedUpdateTime:"
                    + storedUpdateTime + ", pref. currentTime:" + currentTime);
            JSONArray messages = new JSONArray(onSuccess);
            processReceivedMessages(messages);
            if (messages.length() > 0) {
                invokeDeleteInboxOnce(getInstance());
            }

            triggerEventOn(getInstance(), RequestType.POST_CHECK_INBOX_INTERVAL,
                    successMs, false, ExtraCondition.DEFAULT);
        }

        public static void onGetIntervalError(long failMs, Throwable onError) {

            intervalCheckRunning = false;
            // Failure reposts the interval type after failMs; the loop continues on errors too.
            triggerEventOn(getInstance(), RequestType.POST_CHECK_INBOX_INTERVAL,
                    failMs, false, ExtraCondition.DEFAULT);
        }


        /**
         * Delete messages for this device by server API.
         */
        public static Disposable requestDeleteInboxToServer() {
            // One request deletes at most 100 IDs; the rest are handled by the chained pass that
            // onDeleteResult schedules.
            final int totalDeleteMsgCnt = 100;

            WpLogger.logAsVerbose(TAG, "InboxManager.NetworkApiProcessor.requestDeleteInboxToServer(), maxCnt:" + totalDeleteMsgCnt);

            List<Long> inboxMessages = InboxHelper.getMessagesToDelete();

            if (inboxMessages.size() > 0) {
                if (inboxMessages.size() > totalDeleteMsgCnt) {
                    // Example: 250 pending IDs send the first 100 here, and the other 150 are
                    // picked up by later passes.
                    inboxMessages = inboxMessages.subList(0, totalDeleteMsgCnt);
                }

                // The batch is marked DELETING before the call; onDeleteError sets it back to
                // PENDING and onDeleteResult sets it to DELETED.
                InboxHelper.updateMessages(inboxMessages, InboxHelper.DeleteStatus.DELETING);

                // inboxMessages may be reassigned above, so the lambdas capture this final copy.
                List<Long> finalInboxMessages = inboxMessages;
                return PayServiceClient.getInstance()
                        .deleteInboxMessage(inboxMessages)
                        .subscribe(onDeleteSuccess -> onDeleteResult(finalInboxMessages, onDeleteSuccess),
                                onDeleteError -> onDeleteError(finalInboxMessages, onDeleteError));
            } else {
                // With nothing to send, only rows already marked deleted are purged locally; the
                // null return is ignored by addDisposable.
                int cnt = InboxHelper.removeDeletedMessages();
                WpLogger.logAsVerbose(TAG, " -- InboxManager.NetworkApiProcessor.requestDeleteInboxToServer(), nothing to delete (to server), removedCount (on local DB):" + cnt);
                return null;
            }
        }

        public static void onDeleteError(List<Long> inboxMessages, Throwable onDeleteError) {
            InboxHelper.updateMessages(inboxMessages, InboxHelper.DeleteStatus.PENDING);
            WpLogger.logVerbose(TAG, " -- InboxManager.NetworkApiProcessor.requestDeleteInboxToServer(), onFail()");
        }

        public static void onDeleteResult(List<Long> inboxMessages, Boolean onDeleteSuccess) {
            // The batch is marked DELETED and purged whatever the boolean says; only true
            // continues the chain.
            int updatedCount = InboxHelper.updateMessages(inboxMessages, InboxHelper.DeleteStatus.DELETED);
            int removedCount = InboxHelper.removeDeletedMessages();
            if (onDeleteSuccess) {
                List<Long> nextInboxMessages = InboxHelper.getMessagesToDelete();
                WpLogger.logVerbose(TAG, " -- InboxManager.NetworkApiProcessor.requestDeleteInboxToServer(), onSuccess(), hasMore:true, DELETED message count:" + nextInboxMessages.size());
                // When more are pending, another delete pass runs in 3 s; otherwise an internal
                // check runs in 5 s, closing the fetch-delete cycle.
                if (nextInboxMessages.size() > 0) {
                    invokeDeleteInboxOnce(getInstance());
                } else {
                    invokeCheckInboxOnceInternal(getInstance());
                }
            }
            WpLogger.logVerbose(TAG, " -- inbox, request requestDeleteInbox(), onSuccess(), hasMore:" + onDeleteSuccess
                    + ", updatedCount(DELETED):" + updatedCount + ", removedCount:" + removedCount);
        }

        public static Disposable requestDeleteInboxAllToServer2(ResultListener view) {
            WpLogger.logAsVerbose(TAG, "InboxManager.NetworkApiProcessor.requestDeleteInboxAllToServer()");

            // first, set status to "DELETING" on local DB.
            InboxHelper.updateAllMessages(InboxHelper.DeleteStatus.DELETING);

            // An error signal and a false result both reach onDeleteAllResult as failure.
            return PayServiceClient.getInstance()
                    .deleteAllInboxMessage()
                    .subscribe(onSuccess -> onDeleteAllResult(view, onSuccess),
                            onError -> onDeleteAllResult(view, false));
        }


        /**
         * view may be null, in which case the outcome is only logged.
         */
        public static void onDeleteAllResult(ResultListener view, Boolean onDeleteAllSuccess) {
            if (onDeleteAllSuccess) {
                // mark all the items as deleted and remove them from the local DB.
                int updatedCount = InboxHelper.updateAllMessages(InboxHelper.DeleteStatus.DELETED);
                int removedCount = InboxHelper.removeDeletedMessages();
                WpLogger.logVerbose(TAG, " -- inbox, request requestDeleteInboxAllToServer(), onSuccess(), updatedCount(DELETED):" +
                        updatedCount + ", removedCount:" + removedCount);
                if (view != null) {
                    view.onSuccess();
                }
            } else {
                // on failure, set all the items back to "PENDING".
                InboxHelper.updateAllMessages(InboxHelper.DeleteStatus.PENDING);
                WpLogger.logVerbose(TAG, " -- InboxManager.NetworkApiProcessor.requestDeleteInboxAllToServer(), onFail()");
                if (view != null) {
                    view.onFail();
                }
            }
        }

    }

    /**
     * If a message of this type is pending and cancelBeforeRequest is true, it is replaced, and a
     * delay of 0 or less sends the new one at once. If one is pending and the flag is false, the
     * new request is dropped. If none is pending, the message is posted after the delay. For
     * example, requestCheckInboxOnce during a pending 10 s recheck cancels it and fetches now.
     */
    public final void triggerEvent(RequestType requestType,
                              long delay,
                              boolean cancelBeforeRequest,
                              ExtraCondition extraCondition) {

        WpLogger.logAsVerbose(TAG, "InboxManager.triggerEvent(), requestType:" + requestType
                + ", cancelBeforeRequest:" + cancelBeforeRequest + ", extraCondition:" + extraCondition);

        synchronized (lock) {
            boolean alreadyHas = false;

            Message message = handler.obtainMessage(requestType.getCode(), extraCondition);
            // hasMessages matches on the what code only, so any pending message of this type
            // counts, whatever its ExtraCondition.
            if (handler.hasMessages(requestType.getCode())) {
                alreadyHas = true;
                if (cancelBeforeRequest) {
                    handler.removeMessages(requestType.getCode());
                    if (delay > 0) {
                        handler.sendMessageDelayed(message, delay);
                    } else {
                        handler.sendMessage(message);
                    }
                }
            } else {
                handler.sendMessageDelayed(message, delay);
            }

            WpLogger.logAsVerbose(TAG, " -- InboxManager.triggerEvent(), alreadyHas:" + alreadyHas);
        }

    }


    public InboxManager() {

        // The thread must be started before getLooper, which supplies the looper EventHandler is
        // bound to.
        th = new HandlerThread("HandlerThreadIBM");
        th.start();

        handler = new EventHandler(th.getLooper());

        // Reset the delete status of the stored messages.
        InboxHelper.resetDeleteStatus();

        disposables = new CompositeDisposable3();
    }

    public static InboxManager getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * requestDeleteInboxToServer returns null when there is nothing to send, hence the guard.
     */
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }


    /**
     * Static bridge so NetworkApiProcessor's static callbacks can reach instance scheduling;
     * invokeDeleteInboxOnce and triggerEventOn below serve the same purpose.
     */
    public static void invokeCheckInboxOnceInternal(InboxManager manager) {
        manager.requestCheckInboxOnceForInternal();
    }

    public static void triggerEventOn(InboxManager manager,
                                      RequestType requestType,
                                      long delay,
                                      boolean cancelBeforeRequest,
                                      ExtraCondition extraCondition) {
        manager.triggerEvent(requestType, delay, cancelBeforeRequest, extraCondition);
    }

    private static final long INTERVAL_INBOX_PERIOD = 1 * DateUtils.MINUTE_IN_MILLIS; // 1 min

    // public API

    /**
     * Requests an inbox check if the last update is older than two minutes.
     */
    public void requestCheckInboxPeriodically() {
        requestCheckInboxOnceIfNeeded(2 * INTERVAL_INBOX_PERIOD); // 2 min limit
    }

    /**
     * Request once, if it has been longer than limit from last request.
     *
     * @param minimumInterval minimum time in milliseconds since the last update
     */
    public void requestCheckInboxOnceIfNeeded(long minimumInterval) {
        // Example: a stored time of 1000000, now 1150000 and a limit of 120000 give a diff of
        // 150000, so a check is needed. A diff exactly equal to the limit does not trigger one.
        boolean needToCheckInbox = false;

        long storedUpdateTime = CardPreferences.getInboxLastUpdateTime();
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - storedUpdateTime;


        if (diff > minimumInterval) {
            needToCheckInbox = true;
        }

        WpLogger.logVerbose(TAG, "requestCheckInboxOnceIfNeeded(), minIntervalMsec:" + minimumInterval
                + ", needToCheck:" + needToCheckInbox + ", mOnGoingCheckInbox;" + NetworkApiProcessor.checkingInbox
                + ", diff:" + diff + ", currentTime:" + currentTime
                + ", lastUpdateTime:" + storedUpdateTime);

        // No check is started while a fetch is in flight. Otherwise the posted message replaces
        // any pending check and runs immediately with PASS_ONCE_WITHOUT_CONDITION.
        if (needToCheckInbox && !NetworkApiProcessor.checkingInbox) {
            triggerEvent(RequestType.POST_CHECK_INBOX, 0, true, ExtraCondition.PASS_ONCE_WITHOUT_CONDITION);
        }

    }

    public void requestCheckInboxOnce() {
        WpLogger.logAsVerbose(TAG, "InboxManager.requestCheckInboxOnce()");
        // Unconditional: no age test and no in-flight test, and it replaces any pending check.
        triggerEvent(RequestType.POST_CHECK_INBOX, 0, true, ExtraCondition.PASS_ONCE_WITHOUT_CONDITION);
    }

    public final void requestCheckInboxOnceForInternal() {
        WpLogger.logAsVerbose(TAG, "InboxManager.requestCheckInboxOnceForInternal()");
        // Waits 5 s without cancelling, so a check that is already pending takes precedence over
        // this one.
        triggerEvent(RequestType.POST_CHECK_INBOX, 5 * DateUtils.SECOND_IN_MILLIS, false, ExtraCondition.PASS_ONCE_WITHOUT_CONDITION);
    }


    public final void requestDeleteInboxOnce() {
        WpLogger.logAsVerbose(TAG, "InboxManager.requestDeleteInboxOnce()");
        // Delay of 3 s without cancelling, so repeated calls within that window collapse into a
        // single delete pass.
        triggerEvent(RequestType.POST_DELETE_INBOX, 3 * DateUtils.SECOND_IN_MILLIS, false, ExtraCondition.PASS_ONCE_WITHOUT_CONDITION);
    }

    public static void invokeDeleteInboxOnce(InboxManager manager) {
        manager.requestDeleteInboxOnce();
    }


    /**
     * Does not go through the handler: the delete-all request is subscribed on the calling thread,
     * and its subscription is tracked.
     */
    public void requestDeleteInboxAll(ResultListener view) {
        WpLogger.logAsVerbose(TAG, "InboxManager.requestDeleteInboxAll()");
        addDisposable(
                NetworkApiProcessor.requestDeleteInboxAllToServer2(view));
    }

}
