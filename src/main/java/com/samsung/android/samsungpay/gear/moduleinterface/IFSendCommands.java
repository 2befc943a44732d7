package com.samsung.android.samsungpay.gear.moduleinterface;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.MessageKeys;
import unnamed.SafeJsonObject;

/**
 * Sends commands to the watch through the queues of {@link GearDataTransceiver}. A request waits
 * for the watch's answer, which reaches its {@link Callback}; requests go before asynchronous
 * commands (HIGH before NORMAL priority).
 */
public class IFSendCommands {
    /** How long a request waits for the watch's answer unless the caller says otherwise. */
    public static final int DEFAULT_TIMEOUT_MS = 30000;

    private static final IFSendCommands instance = new IFSendCommands();

    public static IFSendCommands getInstance() {
        return instance;
    }

    /** Receives the watch's answer to a command. */
    public abstract static class Callback {
        private final String tag;

        public Callback(String tag) {
            this.tag = tag;
        }

        /** Who sent the command, for the logs. */
        public String getTag() {
            return tag;
        }

        /**
         * The answer of the given message type arrived. An answer whose msg_error is other than
         * SUCCESS is an error answer, and goes to onError with that code.
         */
        public void onSuccess(String type, Object data) {
            SafeJsonObject answer = SafeJsonObject.from(data);
            String error = answer.has(MessageKeys.MSG_ERROR) ? answer.getString(MessageKeys.MSG_ERROR) : "";
            if (!error.isEmpty() && !"SUCCESS".equals(error)) {
                onError(error, data);
                return;
            }
            onSuccess(data);
        }

        public abstract void onSuccess(Object data);

        /** No answer (time-out, connection error) or an error answer. */
        public abstract void onError(String errorCode, Object data);
    }

    /** A callback waiting for the answer to one command. */
    public static class CallbackHolder {
        private static final AtomicInteger nextRequestId = new AtomicInteger(1);

        public final int requestId;
        public final SafeJsonObject request;
        public final Callback callback;
        /** -1: no time-out. */
        private int timeout = -1;
        private long deadline = 0L;

        public CallbackHolder(SafeJsonObject request, Callback callback) {
            this.requestId = nextRequestId.getAndIncrement();
            this.request = request;
            this.callback = callback;
        }

        public void setTimeout(int timeoutMs) {
            this.timeout = timeoutMs > 0 ? timeoutMs : -1;
            resetTimeout();
        }

        public int getTimeout() {
            return timeout;
        }

        /** Starts the waiting time again (the watch said it is still working). */
        public void resetTimeout() {
            deadline = timeout > 0 ? SystemClock.elapsedRealtime() + timeout : 0L;
        }

        /** The answer came after the waiting time: the connection failed for this request. */
        public boolean isConnectionError() {
            return deadline > 0 && SystemClock.elapsedRealtime() > deadline;
        }
    }

    private static void queue(SafeJsonObject command, SafeJsonObject.Priority priority, int timeoutMs, Callback callback) {
        command.priority = priority;
        GearDataTransceiver.getInstance().addCommandToQueue(command, timeoutMs, callback);
    }

    /** A request; the answer reaches the callback. */
    public void send(SafeJsonObject command, Callback callback) {
        queue(command, SafeJsonObject.Priority.HIGH, DEFAULT_TIMEOUT_MS, callback);
    }

    public void send(SafeJsonObject command, int timeoutMs, Callback callback) {
        queue(command, SafeJsonObject.Priority.HIGH, timeoutMs, callback);
    }

    public void sendRequest(SafeJsonObject command, Callback callback) {
        send(command, callback);
    }

    public void sendRequestWithTimeout(SafeJsonObject command, int timeoutMs, Callback callback) {
        send(command, timeoutMs, callback);
    }

    public void sendMessage(SafeJsonObject command, int timeoutMs, Callback callback) {
        send(command, timeoutMs, callback);
    }

    /** A command that may wait behind the requests; the answer reaches the callback. */
    public void sendAsync(SafeJsonObject command, Callback callback) {
        queue(command, SafeJsonObject.Priority.NORMAL, DEFAULT_TIMEOUT_MS, callback);
    }

    public void sendNotify(SafeJsonObject command, Callback callback) {
        sendAsync(command, callback);
    }

    /** A command nobody waits an answer for. */
    public void sendCommand(SafeJsonObject command) {
        queue(command, SafeJsonObject.Priority.NORMAL, 0, null);
    }
}
