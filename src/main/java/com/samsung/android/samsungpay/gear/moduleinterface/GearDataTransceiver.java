/*
 * Moves JSON commands from this app to a connected wearable and sends the replies to the callbacks
 * that asked for them. addCommandToQueue stamps a command, registers its callback under an id made
 * from its type, may schedule a timeout, and places the command in one of three priority queues.
 * The commandHandler thread then empties the queues in the order top, high, normal, and writes
 * each command to the wearable. Incoming messages pass through onMessageFromGear: request actions
 * go to the companion queue, and reply actions go through responseHandler to onGearResponse and
 * then to notifyCallbacks. A timeout is a responseHandler task whose id is the type id with the
 * sign bit set, delivered with arg1 set to 1. LOCK guards enqueueing and the callback map.
 */
package com.samsung.android.samsungpay.gear.moduleinterface;

import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.util.internal.DeviceIdUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;

import unnamed.CompanionCommandQueue;
import unnamed.LocalBroadcastHelper;
import unnamed.MessageKeys;
import unnamed.SafeJsonObject;
import unnamed.TaskHandler;
import unnamed.WpLogger;

public class GearDataTransceiver {
    private static final String tag = "GearDataTransceiver [GearIF]";
    public static final GearDataTransceiver instance;
    /**
     * A zero-length array used only as a monitor. It is static, so it is shared by all code that
     * synchronizes on it.
     */
    public static final Object[] LOCK=new Object[0];
    /**
     * Runs on the command thread. Each pass asks selectQueue again, so a TOP command queued in the
     * middle of a drain goes out before any remaining HIGH or NORMAL command. If the wearable is
     * disconnected, pending runs are cancelled, a new run is posted in 10 s and a peer search
     * starts. If a write fails, a new run is posted in 2 s. In both cases the loop stops before
     * remove is called for the current command.
     */
    public final TaskHandler.TaskListener commandListener =new TaskHandler.TaskListener() {
        @Override
        public void onTask(int task_id, int arg1, int arg2, Object obj) {
            QueueMap queue;
            StringBuilder debugInfo=new StringBuilder();
            while ((queue=selectQueue())!=null&&queue.size()>0)
            {
                String type,action;
                SafeJsonObject command = queue.poll();
                if(command==null)
                    return;
                type=command.getString(MessageKeys.MSG_TYPE);
                action=command.getString(MessageKeys.MSG_ACTION);
                // This id is made from the type and the action and appears only in the log lines.
                // Callbacks and timeouts are keyed by idOf(type) instead.
                int requestId = IFCommandIdGenerator.generateId(type, action);
                if (type == null || type.isEmpty()) {
                    throw new IllegalArgumentException("type is empty");
                }
                if (command.isExpired())
                {
                    debugInfo.append(" [>>Gear]").append("Process command - type: ").
                            append(type).append(" - action:").append(action).
                            append(" - commandId: ").append(requestId).
                            append(" - RESULT: ").append("Expired");
                    // A zero delay fires the timeout for this type at once, so the callbacks of an
                    // expired command fail now instead of waiting for their own timeout.
                    scheduleTimeout(type, 0);
                    queue.remove(command);
                    continue;
                }
                if (!WearableProviderManager.getInstance().isConnected()) {
                    commandHandler.cancelAll();
                    commandHandler.postDelayed(10000);
                    WearableProviderManager.getInstance().findPeers();
                    break;
                }
                // PUSH messages are logged only as a fixed marker, never with their content.
                debugInfo.append(" [>>Gear]").append(TextUtils.equals(type, "PUSH") ? "####[OUT]#### PUSH message" :
                        command.toDebugString(true));
                boolean sendOk = WearableProviderManager.getInstance().writeDataToWearable(command.toString());
                debugInfo.append(" [>>Gear]").append("Process command - type: ").
                        append(type).append(" - action:").append(action).append(" - commandId: ").
                        append(requestId).append(" - RESULT: ").append(sendOk);
                if (!sendOk) {
                    commandHandler.cancelAll();
                    commandHandler.postDelayed(2000);
                    break;
                }
                queue.remove(command);
            }
            // The log lines of the whole drain pass are gathered and written once, at the end.
            if(debugInfo.length()>0)
                WpLogger.logVerbose(tag, debugInfo.toString());
        }
    };
    /**
     * Handles the tasks of the response thread. When arg1 is 0, obj is a parsed reply and task_id
     * is the raw type id. When arg1 is 1, the task is a timeout or a cancellation; its id may or
     * may not carry the sign bit, because rawIdOf removes the bit only when it is set.
     */
    public final TaskHandler.TaskListener responseListener = new TaskHandler.TaskListener() {
        @Override
        public void onTask(int task_id, int arg1, int arg2, Object obj) {
            if (arg1 == 0) {
                onGearResponse(task_id, (SafeJsonObject) obj);
            } else {
                TimeoutTypeId timeoutTypeId;
                timeoutTypeId = new TimeoutTypeId(task_id);
                // arg2 is passed through to onTimeOut as a request id; every task posted in this
                // class sets it to -1.
                onTimeOut(timeoutTypeId, arg2);
            }
        }
    };
    /**
     * Keyed by idOf(type), so all pending requests of one command type share one queue, and a
     * single reply of that type answers all of them.
     */
    public final HashMap<Integer, Queue<IFSendCommands.CallbackHolder>> callbackQueues;
    public final TaskHandler commandHandler;
    public final TaskHandler responseHandler;


    /**
     * The queue is chosen by command priority, and selectQueue always serves top before high
     * before normal.
     */
    public final QueueMap topQueue;
    public final QueueMap highQueue;
    public final QueueMap normalQueue;


    /**
     * Filled on the first call to getDeviceId and reused after that.
     */
    public String deviceId;


    /**
     * Actions from the wearable that are forwarded to the companion. NOTI and BYPASS appear here
     * and in notificationTypes, but not in responseTypes.
     */
    public static final HashSet<String> requestTypes;
    /**
     * Actions treated as replies to commands this side sent; these are posted to the response
     * thread.
     */
    public static final HashSet<String> responseTypes;
    /**
     * Checked against the action of the original request: for these actions an error-free ACK
     * already completes the request.
     */
    public static final HashSet<String> notificationTypes;

    static {
        requestTypes = new HashSet<>();
        requestTypes.add(MessageKeys.REQ);
        requestTypes.add(MessageKeys.NOTI);
        requestTypes.add(MessageKeys.BYPASS);
        responseTypes = new HashSet<>();
        responseTypes.add(MessageKeys.ACK);
        responseTypes.add(MessageKeys.RESP);
        responseTypes.add(MessageKeys.INFO);
        notificationTypes = new HashSet<>();
        notificationTypes.add(MessageKeys.NOTI);
        notificationTypes.add(MessageKeys.BYPASS);
        instance=new GearDataTransceiver();
    }

    private GearDataTransceiver() {
        callbackQueues = new HashMap<>();
        deviceId=null;
        // Each TaskHandler gets its own thread name and listener. Commands are written on one
        // thread, and replies and timeouts are handled on the other.
        commandHandler = new TaskHandler("commandHandlerThread", commandListener);
        responseHandler = new TaskHandler("responseHandlerThread", responseListener);
        topQueue=new QueueMap();
        highQueue=new QueueMap();
        normalQueue=new QueueMap();
    }

    /**
     * Order under LOCK: set TTL, timestamp and device id; register the callback; then drop the
     * command if hasPendingCommand finds it. The callback is registered before that check, so a
     * second caller still gets the reply to the queued command. Example: a timeoutMs of 0 gives a
     * TTL of 5000 and schedules no timeout, so this caller fails only if the command expires in
     * the queue. A timeoutMs of 3000 schedules a timeout in 3000 ms, and the holder records 3500.
     */
    public void addCommandToQueue(SafeJsonObject command, int timeoutMs, IFSendCommands.Callback callback) {
        int requestId = -1;
        String type = command.getString(MessageKeys.MSG_TYPE);

        synchronized (LOCK) {
            // A zero or negative timeout falls back to 5000 ms.
            command.setTtlMillis((timeoutMs > 0) ? timeoutMs : 5000);
            command.putValue(MessageKeys.MSG_TIMESTAMP, System.currentTimeMillis());
            command.putString(MessageKeys.ID, getDeviceId());
            if(callback!=null) {
                requestId = registerCallback(type, callback, timeoutMs, command);
            }
            boolean replaceCommand = hasPendingCommand(command);
            if(replaceCommand) {
                WpLogger.logInfo(tag,"addCommandToQueue - has a pending command with type: " + type);
                return;
            }
            if (callback != null && timeoutMs > 0) {
                scheduleTimeout(type, timeoutMs);
            }
            offerToQueue(command);
            // Wakes the command thread so the new command is drained now and not at the next
            // retry.
            commandHandler.flush();
            WpLogger.logInfo(tag,"addCommandToQueue - Command " + type + " from "
                    + ((callback != null) ? callback.getTag() : "unknown") +
                            " is added to pool. Request id: " + requestId);
        }


    }

    /**
     * Any priority other than TOP or HIGH, including none, goes to the normal queue.
     */
    public final boolean offerToQueue(SafeJsonObject command)
    {
        if(command.getPriority()== SafeJsonObject.Priority.TOP)
            return topQueue.offer(command);
        if(command.getPriority()== SafeJsonObject.Priority.HIGH)
            return highQueue.offer(command);
        return normalQueue.offer(command);

    }

    /**
     * Pending drain runs are cancelled first, so the command thread does not write commands that
     * are being cancelled. Each removed command then gets an immediate task with arg1 set to 1
     * under its raw type id, so onTimeOut sends its callbacks an error and removes them.
     */
    public void cancelAllCommands()
    {
        commandHandler.cancelAll();
        QueueMap queue;
        StringBuilder debugInfo=new StringBuilder();
        while ((queue= selectQueue())!=null&&queue.size()>0)
        {
            SafeJsonObject command = queue.poll();
            if(command==null)
                return;
            String type = command.getString(MessageKeys.MSG_TYPE);
            int requestId =IFCommandIdGenerator.idOf(type);
            debugInfo.append('(').append(requestId).append(')').
                    append(" call cancelAllCommand() for ").append(type).append("\n");
            responseHandler.sendDelayed(requestId,1,-1,null,0);
            queue.remove(command);
        }
        if(debugInfo.length()>0)
            WpLogger.logInfo(tag,debugInfo.toString());
    }
    /**
     * Only the queue that matches the command's priority is searched, so the same command queued
     * under another priority is not found.
     */
    public final boolean hasPendingCommand(SafeJsonObject command)
    {
        if(command.getPriority()== SafeJsonObject.Priority.TOP)
            return topQueue.contains(command);
        if(command.getPriority()== SafeJsonObject.Priority.HIGH)
            return highQueue.contains(command);
        return normalQueue.contains(command);
    }

    /**
     * Fixed order: top, then high, then normal. Returns null only when all three are empty.
     */
    public final QueueMap selectQueue()
    {
        if(normalQueue.size() > 0 ||
                highQueue.size() > 0 ||
                topQueue.size() > 0)
        {
            if(topQueue.size()>0)
                return topQueue;
            if(highQueue.size()>0)
                return highQueue;
            if(normalQueue.size()>0)
                return normalQueue;
        }
        return  null;
    }

    /**
     * Synchronized on the instance rather than on LOCK; DeviceIdUtil is asked again only while the
     * cached value is still null.
     */
    public final synchronized String getDeviceId() {
        String id = deviceId;
        if (id == null) {
            id = DeviceIdUtil.getDeviceId();
            deviceId = id;
            return id;
        }
        return id;
    }
    /**
     * The holders are copied under LOCK and called outside it, so a callback can queue new
     * commands without holding LOCK. A final reply removes the whole queue for the type. An ACK
     * leaves the queue for the final reply, except in the notification case below.
     */
    public final void notifyCallbacks(int requestId, String type, SafeJsonObject rawData, boolean isAck) {
        Queue<IFSendCommands.CallbackHolder> tries = null;
        synchronized (LOCK) {
            Queue<IFSendCommands.CallbackHolder> callbackHolderQueue = callbackQueues.get(requestId);
            if (callbackHolderQueue != null && !callbackHolderQueue.isEmpty()) {
                tries = new LinkedList<>();
                tries.addAll(callbackHolderQueue);
                if (!isAck) {
                    callbackQueues.remove(requestId);
                }
            }
        }
        if (tries != null && !tries.isEmpty())
        {
            StringBuilder debugInfo=new StringBuilder();
            for (IFSendCommands.CallbackHolder callbackHolder : tries) {
                String append = " -  request id: " + callbackHolder.requestId;
                // Holders flagged as connection errors get the error with the reply data, whether
                // the reply is an ACK or not.
                if (callbackHolder.isConnectionError()) {
                    callbackHolder.callback.onError("ERROR_GEAR_CONNECTION_ERROR", rawData);
                } else {
                    // The same rawData object goes to every holder, with the ACK flag written into
                    // it before each call.
                    rawData.putBoolean(MessageKeys.ACK, isAck);
                    if (isAck) {
                        // For an ACK: an error other than SUCCESS is only logged. No error or
                        // SUCCESS completes only requests whose action is NOTI or BYPASS; this
                        // removes their queue and cancels the timeout. An ACK with no error field
                        // does nothing more.
                        if (rawData.has(MessageKeys.MSG_ERROR)) {
                            String error = rawData.getString(MessageKeys.MSG_ERROR);
                            if (!TextUtils.isEmpty(error) &&
                                    !TextUtils.equals("SUCCESS", error)) {
                                debugInfo.append("Override onFail() of the callback in " + callbackHolder.callback.getTag() + append);
                            } else if(callbackHolder.request != null) {
                                String action = callbackHolder.request.getString(MessageKeys.MSG_ACTION);
                                if (notificationTypes.contains(action)) {
                                    synchronized (LOCK) {
                                        callbackQueues.remove(requestId);
                                    }
                                    debugInfo.append('(').append(requestId).append(')').
                                            append(" call onSuccess() on ACK for ").append(type).append(" of ").
                                            append(callbackHolder.callback.getTag()).append(append);
                                    callbackHolder.callback.onSuccess(type, rawData);
                                    cancelTimeout(IFCommandIdGenerator.toTimeoutId(requestId));
                                }
                            }
                        }
                    } else {
                        debugInfo.append('(').append(requestId).append(')').
                                append(" call onSuccess() for ").append(type).append(" of ").
                                append(callbackHolder.callback.getTag()).append(append);
                        callbackHolder.callback.onSuccess(type, rawData);
                    }
                }
            }
            if(debugInfo.length()>0)
                WpLogger.logInfo(tag,debugInfo.toString());
        } else if ("TASK_ONGOING".equalsIgnoreCase(type)) {
            resetTimeoutResponseMessage(rawData.getJsonObject(MessageKeys.MSG_DATA).getString("task"));
        } else {
            // A final reply that no one waits for is broadcast locally with notiType noCallback,
            // the type as eStatus, and the raw JSON. An ACK with no callbacks is dropped.
            if (!isAck) {
                WpLogger.logDebug(tag, "(" + requestId + ")" + " No callback for - " + type);
                Intent intent = new Intent("com.samsung.android.spaycf.action.notification");
                intent.putExtra("notiType", "noCallback");
                intent.putExtra("eStatus", type);
                intent.putExtra("data", rawData.toString());
                LocalBroadcastHelper.getInstance(MediatorHolder.getApplication()).sendBroadcast(intent);
            }
        }
    }

    /**
     * An ACK leaves the timeout running, because a final reply is still expected. A final reply
     * cancels the timeout before the callbacks run, so the timeout cannot fire as well.
     */
    public final void onGearResponse(int requestId, SafeJsonObject data) {
        String type;
        String action;
        boolean isAck;
        if (data == null) {
            WpLogger.logDebug(tag, "onGearResponse - data == null. Why???");
        } else {
            type = data.getString(MessageKeys.MSG_TYPE);
            action = data.getString(MessageKeys.MSG_ACTION);
            isAck = MessageKeys.ACK.equalsIgnoreCase(action);
            if (isAck) {
                notifyCallbacks(requestId, type, data, true);
            } else {
                if (data.has("task")) {
                    WpLogger.logInfoWithTag(tag, " [<<Gear]", "onGearResponse. [info] What task? " + data.getString("task"));
                }
                cancelTimeout(IFCommandIdGenerator.toTimeoutId(requestId));
                notifyCallbacks(requestId, type, data, false);
            }
        }
    }

    /**
     * The type's callbacks are removed under LOCK, so a reply that arrives later finds none and
     * goes to the noCallback broadcast. Holders with no request get a connection error with null
     * data. ACCEPT_TNC and ENROLL_CARD get a time-out error, and every other type gets a
     * connection error, each with its original request.
     */
    public final void onTimeOut(TimeoutTypeId timeoutTypeId, int arg2) {
        cancelTimeout(timeoutTypeId);
        hasQueuedCommand(arg2);
        int requestId = IFCommandIdGenerator.rawIdOf(timeoutTypeId);
        Queue<IFSendCommands.CallbackHolder> callbackHolderQueue;
        synchronized (LOCK) {
            callbackHolderQueue = callbackQueues.get(requestId);
            callbackQueues.remove(requestId);
        }
        if (callbackHolderQueue != null && callbackHolderQueue.size() != 0) {
            StringBuilder debugInfo = new StringBuilder();
            for (IFSendCommands.CallbackHolder callbackHolder : callbackHolderQueue) {
                String append = " -  request id: " + callbackHolder.requestId;
                if (callbackHolder.request == null) {
                    callbackHolder.callback.onError("ERROR_GEAR_CONNECTION_ERROR", null);
                    debugInfo.append(" [<<Gear]")
                            .append('(').append(requestId).append(')').
                            append("onTimeOut - call onTimeout() for unknown").
                            append(append);
                } else {
                    String type = callbackHolder.request.getString(MessageKeys.MSG_TYPE);
                    switch (type)
                    {
                        case "ACCEPT_TNC":
                        case "ENROLL_CARD":
                            callbackHolder.callback.onError("ERROR_GEAR_CONNECTION_TIME_OUT", callbackHolder.request);
                            break;
                        default:
                            callbackHolder.callback.onError("ERROR_GEAR_CONNECTION_ERROR", callbackHolder.request);

                    }
                    debugInfo.append(" [<<Gear]").append('(').append(requestId).append(')').
                            append("onTimeOut - call onTimeout() for ").append(type).append(" of ").
                            append(callbackHolder.callback.getTag()).append(append);
                }
            }
            WpLogger.logInfo(tag, debugInfo.toString());
        }
        else
            WpLogger.logVerbose(tag, "onTimeOut - No callback for " + requestId);
    }
    /**
     * REQ is only forwarded, and NOTI and BYPASS are only forwarded. ACK, RESP and INFO go to the
     * response thread, and any other action is ignored.
     */
    public void onMessageFromGear(String data) {
        SafeJsonObject jsonData = SafeJsonObject.from(data);
        String type = jsonData.getString(MessageKeys.MSG_TYPE);
        String action = SafeJsonObject.from(data).getString(MessageKeys.MSG_ACTION);
        if (requestTypes.contains(action)) {
            forwardToCompanion(data);
        }
        if (responseTypes.contains(action)) {
            responseDataFromGear(type, jsonData);
        }
    }
    /**
     * The data is queued first and the event is sent after, so the event is raised once the data
     * is already in the queue.
     */
    public static void forwardToCompanion(String data) {
        CompanionCommandQueue.getInstance().enqueueData(data);
        CompanionCommandQueue.getInstance().sendEvent("req.event.to.companion");
    }
    /**
     * The caller holds LOCK. The queue for the type is created on first use. The method returns
     * the holder's own requestId, not the map key. The holder records timeoutMs plus 500, so 3000
     * becomes 3500.
     */
    public final int registerCallback(String type, IFSendCommands.Callback callback, int timeoutMs, SafeJsonObject command) {
        if (callback == null) {
            return -1; //error
        }
        int requestId = IFCommandIdGenerator.idOf(type);
        Queue<IFSendCommands.CallbackHolder> callbackHolderQueue = callbackQueues.get(requestId);
        if (callbackHolderQueue == null)  {
            callbackHolderQueue = new LinkedList<>();
            callbackQueues.put(requestId, callbackHolderQueue);
        }

        IFSendCommands.CallbackHolder callbackHolder = new IFSendCommands.CallbackHolder(command, callback);
        callbackHolder.setTimeout(timeoutMs + 500);
        callbackHolderQueue.add(callbackHolder);
        return callbackHolder.requestId;
    }

    public final boolean hasQueuedCommand(int requestId) {
        return topQueue.hasId(requestId) || highQueue.hasId(requestId) || normalQueue.hasId(requestId);

    }
    /**
     * Timeout tasks differ from reply tasks only by the sign bit, so cancelling a timeout id
     * leaves reply tasks under the raw id in place.
     */
    public final void cancelTimeout(TimeoutTypeId timeoutId) {
        responseHandler.cancel(timeoutId.value);
    }
    /**
     * The first holder's timeout is used for the whole type, and -1 means none was set. Example: a
     * command sent with a 3000 ms timeout stores 3500 in its holder. TASK_ONGOING resets every
     * holder, cancels the pending timeout and posts a new one 3500 ms out.
     */
    public final void resetTimeoutResponseMessage(String type) {
        int requestId = IFCommandIdGenerator.idOf(type);
        Queue<IFSendCommands.CallbackHolder> callbackHolderQueue = callbackQueues.get(requestId);
        if (callbackHolderQueue == null || callbackHolderQueue.isEmpty()) {
            WpLogger.logDebug(tag, "(" + requestId + ")" + " resetTimeoutResponseMessage - No callback registered for " + type);
            return;
        }
        int timeout = callbackHolderQueue.peek().getTimeout();
        if (timeout == -1) {
            WpLogger.logDebug(tag, "(" + requestId + ")" + " resetTimeoutResponseMessage - No timeout for " + type);
            return;
        }
        StringBuilder debugInfo=new StringBuilder();
        for (IFSendCommands.CallbackHolder callbackHolder: callbackHolderQueue) {
            callbackHolder.resetTimeout();
            debugInfo.append('(').append(requestId).append(')').
                    append(" resetTimeoutResponseMessage - For ").append(type).
                    append(" - request id: ").append(callbackHolder.requestId);
        }
        if(debugInfo.length()>0)
            WpLogger.logInfo(tag,debugInfo.toString());
        cancelTimeout(IFCommandIdGenerator.toTimeoutId(requestId));
        scheduleTimeout(type, timeout);
    }
    /**
     * The parameter called data holds the message type; its raw id reaches onGearResponse as
     * requestId, and arg1 0 marks the task as a reply.
     */
    public final void responseDataFromGear(String data, SafeJsonObject jsonObject) {
        int requestId=IFCommandIdGenerator.idOf(data);
        WpLogger.logVerbose(tag, "(" + requestId + ")" +
                " responseDataFromGear - type: " + data + " data:" + jsonObject.toDebugString(false));
        responseHandler.sendNow(requestId, 0, -1, jsonObject);
    }

    /**
     * The task id is idOf(type) with the sign bit set, so it is negative. arg1 1 sends it to
     * onTimeOut, and a zero delay fires it at once.
     */
    public final void scheduleTimeout(String type, int timeoutMs) {
        TimeoutTypeId timeoutId = IFCommandIdGenerator.toTimeoutId(IFCommandIdGenerator.idOf(type));
        responseHandler.sendDelayed(timeoutId.value, 1, -1, null, timeoutMs);
    }

    public static GearDataTransceiver getInstance() {
        return instance;
    }
}
