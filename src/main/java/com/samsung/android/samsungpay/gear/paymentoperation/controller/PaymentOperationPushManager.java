/*
 * Queues push messages in a database table and hands them to PaymentOperation one at a time,
 * waiting for an ack before sending the next. enqueuePush stores a title/body row and calls
 * sendPushIfConnected. When the link is up and no message is in flight (or the one in flight is
 * older than ten seconds), it starts a worker thread that reads the head row, removes the oldest
 * row and passes the message to processPushMessage with the shared PushMessageCallback. An ack
 * clears processingMessage and triggers the next send, while a failure re-queues the message if
 * its payload has both fields. While disconnected, a connection listener resumes sending on
 * reconnect, and an empty queue starts a two-minute timer that closes the database until ensureDb
 * reopens it.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import android.database.Cursor;
import android.util.Pair;

import com.samsung.android.samsungpay.gear.common.provider.ConnectionEvents;
import com.samsung.android.samsungpay.gear.common.provider.ConnectionManager;
import com.samsung.android.samsungpay.gear.database.pushcache.PushDB;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.PushMessageApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import unnamed.MessageKeys;
import unnamed.PushCacheColumns;
import unnamed.RequestState;
import unnamed.SafeJsonObject;
import unnamed.WpLogger;

/**
 * getInstance returns the single instance, and its private constructor creates the one callback
 * passed to every processPushMessage call.
 */
final public class PaymentOperationPushManager {
    final public static String TAG = PaymentOperationPushManager.class.getSimpleName();
    /**
     * Stays null until the first getInstance call creates it.
     */
    public static PaymentOperationPushManager instance = null;
    public PushMessageCallback callback = null;
    public Timer timer = null;

    /**
     * A static zero-length array that serves only as the monitor guarding the timer field and the
     * opening and creation of pushDb.
     */
    public final static Object []lock = new Object[0];

    /**
     * Null until ensureDb opens it, and null again after the idle timer closes it, so each reader
     * checks for null first.
     */
    public PushDB pushDb;
    /**
     * Runs sendNextPush, and sendPushIfConnected starts a new one only when none exists or the
     * previous one has terminated.
     */
    public Thread pushThread;

    /**
     * Kept in a field so that the same listener object is passed to addListener each time the link
     * is found down.
     */
    public ConnectionEvents.Listener stateListener = (event) -> onConnectionChanged(event);
    /**
     * Holds the message handed to PaymentOperation that has not yet been acknowledged, and null
     * means nothing is in flight; an ack or a failure clears it.
     */
    public ProcessingMessage processingMessage;

    /**
     * Snapshot of the in-flight push with the wall-clock time it was created, used for the
     * ten-second wait and for logging.
     */
    public static class ProcessingMessage {
        public final String message;
        public final String appData;
        public final long startTime;

        public ProcessingMessage(String message, String appData) {
            this.message = message;
            this.appData = appData;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            // Formats startTime with the device's time format, taken from the application context.
            final DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(MediatorHolder.getApplicationContext());
            return this.message + " is processing from " + timeFormat.format(new Date(startTime));
        }

        public long getStartTime() {
            return startTime;
        }
    }

    private PaymentOperationPushManager() {
        callback = new PushMessageCallback();
    }

    public synchronized static PaymentOperationPushManager getInstance() {
        if(instance == null) {
            instance = new PaymentOperationPushManager();
        }
        return instance;
    }

    /**
     * Runs on pushThread. A closed database or an empty queue restarts the idle timer instead of
     * sending anything.
     */
    private void sendNextPush() {
        final PushMessageApp pushMessage = pushDb != null ? readFirstPush() : null;

        if (pushMessage == null) {
            WpLogger.logInfo(TAG, "nothing to send in push thread");
            resetTimeout();
            return;
        }

        // The row leaves the table before the outcome is known, and on failure onFail puts it back
        // as a new row.
        pushDb.removeOldest();

        WpLogger.logInfo(TAG, "pop first one, remained " + pushDb.countRows());
        // Set before processPushMessage so that sendPushIfConnected sees a message in flight and
        // waits for its ack or for ten seconds; the title is stored as message and the body as
        // appData.
        processingMessage = new ProcessingMessage(pushMessage.title, pushMessage.body);
        PaymentOperation.getInstance().processPushMessage(pushMessage, this.callback);
    }

    /**
     * Only the CONNECTED event acts, and every other state is just logged.
     */
    private void onConnectionChanged(ConnectionEvents.ChangeEvent event) {
        WpLogger.logInfo(TAG, "onChanged - " + event);
        if(ConnectionManager.ConnectionState.CONNECTED == event) {
            // Connection is back: flush the queued push messages.
            ensureDb();
            sendPushIfConnected();
        }
    }

    /**
     * A null message is ignored; ensureDb also cancels any pending close timer so the database
     * stays open while the row is written.
     */
    public void enqueuePush(PushMessageApp pushMessageApp) {
        if(pushMessageApp == null) {
            return ;
        }
        ensureDb();
        if (this.pushDb == null) {
            return ;
        }

        // The title goes to FIRST_VALUE and the body to SECOND_VALUE, and readFirstPush reads them
        // back as projection columns 1 and 2.
        List<Pair<String, String>> list = new ArrayList<>();
        list.add(Pair.create(PushCacheColumns.FIRST_VALUE, pushMessageApp.title));
        list.add(Pair.create(PushCacheColumns.SECOND_VALUE, pushMessageApp.body));

        this.pushDb.insertRows(list);
        sendPushIfConnected();
    }

    /**
     * cancel stops the timer and purge drops its cancelled task, and nulling the field leaves room
     * for scheduleTimeout to create a fresh Timer.
     */
    public final void cancelTimer() {
        synchronized (lock) {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer.purge();
                this.timer = null;
            }
        }
    }

    /**
     * Reopens the database if the idle timer closed it, then retries sending whatever is queued.
     */
    public void refresh() {
        ensureDb();
        if (this.pushDb == null) {
            return ;
        }
        sendPushIfConnected();
    }

    /**
     * Requires pushDb to be non-null and returns null when the query gives no cursor or no rows.
     * Column 0 (ID) is selected but never read, and title and body come from indexes 1 and 2 in
     * projection order.
     */
    public final PushMessageApp readFirstPush() {
        PushMessageApp ret = null;

        // try-with-resources closes the cursor even if reading from it throws.
        try (Cursor cursor = pushDb.query(new String[]{PushCacheColumns.ID, PushCacheColumns.FIRST_VALUE, PushCacheColumns.SECOND_VALUE})) {

            if (cursor != null && cursor.moveToFirst()) {
                ret = new PushMessageApp();
                final String title = cursor.getString(1);
                final String body = cursor.getString(2);
                ret.title = title;
                ret.body = body;
            }
        }

        return ret;
    }

    /**
     * Synchronized on the instance so that only one caller at a time checks processingMessage and
     * starts pushThread.
     */
    public final synchronized void sendPushIfConnected() {
        if (!ConnectionManager.getInstance().isConnected()) {
            WpLogger.logInfo(TAG, "BT is disconnected, will send push when BT is connected");
            // Registers stateListener so that onConnectionChanged resumes sending once the link is
            // back.
            ConnectionManager.getInstance().addListener(stateListener);
            return ;
        }

        if(this.processingMessage != null) {
            WpLogger.logInfo(TAG, this.processingMessage.toString());
            // A push is still waiting for its ack; send the next one only after 10 seconds have passed.
            if(System.currentTimeMillis() - this.processingMessage.getStartTime() <= (10L * 1000L)) {
                return ;
            }
            // Example: for a message sent at t=0 with no ack, a call at t=10000 ms still returns
            // early, but at t=10001 ms it falls through and sendNextPush replaces
            // processingMessage with the next row.
            WpLogger.logInfo(TAG, "treat as timeout");
        }

        // A thread still running sendNextPush is not replaced, so repeated calls do not start
        // parallel sends.
        if(this.pushThread == null || this.pushThread.getState() == Thread.State.TERMINATED) {
            this.pushThread = new Thread(()-> {
                sendNextPush();
            });
            this.pushThread.start();
        }
    }

    /**
     * Cancels the idle timer first so it cannot close the database the caller is about to use,
     * then opens a new PushDB only when none is open.
     */
    public final void ensureDb() {
        cancelTimer();

        synchronized (lock) {
            if (this.pushDb == null) {
                this.pushDb = new PushDB();
                this.pushDb.openDatabase();
            }
        }
    }

    /**
     * Runs when the queue is found empty or a failed push is not re-queued, and restarts the
     * two-minute countdown.
     */
    public final void resetTimeout() {
        cancelTimer();
        scheduleTimeout();
    }

    /**
     * Its only caller is resetTimeout, which cancels any earlier timer first, so at most one close
     * task is pending.
     */
    public final void scheduleTimeout() {
        synchronized (lock) {
            this.timer = new Timer();
            // Close the push database after two idle minutes.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, not under lock, and nulling pushDb makes later
                    // callers reopen the database through ensureDb.
                    if (pushDb != null) {
                        pushDb.closeDatabase();
                        pushDb = null;
                    }
                }
            };
            // Two minutes is 120000 ms of idleness before the close.
            this.timer.schedule(timerTask, TimeUnit.MINUTES.toMillis(2));
        }
    }


    /**
     * Shared result listener for every push sent; as an inner class it reads and clears the
     * manager's processingMessage and pushDb.
     */
    public class PushMessageCallback implements PaymentOperation.ResultListener {

        private  PushMessageCallback() {
            super();
        }

        /**
         * A success alone does not advance the queue: that needs a payload whose type equals PUSH
         * and whose action equals ACK, both compared ignoring case. Null, empty or non-push
         * payloads return early and leave processingMessage set, so the next send waits out the
         * ten-second limit.
         */
        @Override
        public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {
            WpLogger.logVerbose(TAG, "processPushMessage succeed");
            Object object= requestState.getPayload();
            if (object == null) {
                WpLogger.logInfo(TAG, "null object");
                return;
            }

            SafeJsonObject jo = SafeJsonObject.from(object);
            if (jo.isEmpty()) {
                WpLogger.logInfo(TAG, "empty object");
                return;
            }

            String actionName = jo.getString(MessageKeys.MSG_ACTION);
            String typeName = jo.getString(MessageKeys.MSG_TYPE);

            if (!"PUSH".equalsIgnoreCase(typeName)) {
                WpLogger.logInfo(TAG, "not push ack : action = " + actionName + " type = " + typeName);
                return;
            }

            if(processingMessage != null) {
                // Parses the in-flight title and body as JSON and writes them to the push log
                // before the action is checked.
                final String msg = SafeJsonObject.from(processingMessage.message).toDebugString(true) + " \n\t\t " + SafeJsonObject.from(processingMessage.appData).toDebugString(true);
                WpLogger.pushPayLog(msg);
            }
            // If the idle timer has closed pushDb, the ack is only logged and processingMessage
            // stays set.
            if(MessageKeys.ACK.equalsIgnoreCase(actionName) && pushDb != null) {
                processingMessage = null;
                sendPushIfConnected();
            }
        }

        /**
         * Clears the in-flight marker at once. A payload carrying a non-empty message and appData
         * is re-queued, which also starts the next send; otherwise only the idle timer restarts.
         */
        @Override
        public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {
            WpLogger.logVerbose(TAG, "processPushMessage Failed");

            processingMessage = null;

            SafeJsonObject jsonObject = SafeJsonObject.from(requestState.getPayload());
            String message = jsonObject.getString("message");
            String appData = jsonObject.getString("appData");

            if(!message.isEmpty() && !appData.isEmpty()) {
                PushMessageApp pushMessageApp = new PushMessageApp(message, appData);
                enqueuePush(pushMessageApp);
            } else {
                resetTimeout();
            }
        }
    }
}
