/*
 * Keeps bindings to three remote services, queues named requests to them and routes each reply
 * back to one registered client callback. Callers add tasks with enqueueTask, and messages on a
 * main-looper handler then take the head task. If its deadline has passed it is failed, otherwise
 * it is sent with requestMessage; once handled, its clones move to pendingTasks, where the binder
 * callback stub matches replies by name. Three ServiceConnection objects record each service's
 * status and proxy, and each bind method binds on a new thread and arms a three-second timer that
 * rebinds a service still CONNECTING. The proxies are static and so shared by every instance,
 * while statuses, queues and locks belong to each instance.
 */
package com.samsung.android.samsungpaygearsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CallerVerifier;
import unnamed.CommonCallback2;
import unnamed.CaUpdateChecker;
import unnamed.SdkLog;

public class ConnectionManager2 {
    /**
     * Read by enqueueTask, handleTaskMessage and the connection callbacks for isReady and
     * requestMessage; it starts null, so it must be assigned before any of those run.
     */
    public static ConnectionManager2 instance = null;
    public static String logTag = "ConnectionManager";
    /**
     * The three proxies are non-null only between onServiceConnected and a disconnect or unbind;
     * the isXxxBound checks and unbindServices test them for null.
     */
    public static CaUpdateChecker gearPluginService = null;
    public static RequestToGearInterface companionService = null;
    public static IRequestToMobileInterface mobileService = null;
    /**
     * Counts timer-driven rebinds of the plugin service; startCheckTimer resets it to 0 once it
     * reaches 20 and then stops rebinding.
     */
    public static int reconnectAttempts = 0;
    public enum ConnectStatus {
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED
    }
    /**
     * Each status moves to CONNECTING in a bind thread, to CONNECTED in onServiceConnected, and
     * back to NOT_CONNECTED on a failed bind, a timer expiry, a disconnect or an unbind.
     */
    public ConnectStatus companionStatus = ConnectStatus.NOT_CONNECTED;
    public Context context = null;
    /**
     * The head is the task currently being sent; it stays there until it is handled, and every
     * access in enqueueTask and handleTaskMessage holds taskLock.
     */
    public Deque<Task2> taskQueue = new LinkedList();
    /**
     * Tasks already handled and awaiting a reply, one entry per copy; the callback stub removes
     * the first entry whose name matches a reply type.
     */
    public ArrayList<Task2> pendingTasks = new ArrayList();
    /**
     * Empty arrays used only as monitors: queueLock guards notifyError, connectLock guards
     * statuses and binding, taskLock guards taskQueue.
     */
    public final Object[] queueLock = new Object[0];
    public final Object[] connectLock = new Object[0];
    public final Object[] taskLock = new Object[0];
    public CommonCallback2 commonCallback = null;
    /**
     * Message 0 processes the head task and message 1 reconnects; both run on the main thread.
     */
    public MainHandler handler = new MainHandler(this);
    public ConnectStatus gearPluginStatus = ConnectStatus.NOT_CONNECTED;
    public ConnectStatus mobileStatus = ConnectStatus.NOT_CONNECTED;
    /**
     * When true, handleDisconnect schedules a reconnect; unbindServices(true) sets it back to
     * false.
     */
    public boolean pendingReconnect = false;
    public final int maxReconnectAttempts = 20;
    /**
     * One-shot timer from startCheckTimer; any onServiceConnected cancels it so a service that
     * connected in time is not rebound.
     */
    public Timer checkTimer;

    /**
     * Holds the manager weakly so queued or delayed messages do not keep it alive; once it is
     * collected, messages are dropped.
     */
    public static class MainHandler extends Handler {
        public final WeakReference<ConnectionManager2> ownerRef;

        public MainHandler(ConnectionManager2 owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectionManager2 owner = this.ownerRef.get();
            if (owner != null) {
                owner.handleTaskMessage(msg);
            }
        }
    }

    /**
     * timeoutAt is an absolute deadline in milliseconds, and copies is how many clones go to
     * pendingTasks, so that many replies of the same name each find their own entry.
     */
    public static class Task2 implements Cloneable {
        public String logTag = "Task";
        public Bundle extras;
        public int copies = 1;
        public String taskName;
        public Long timeoutAt;

        public Task2(String taskName2, Long timeoutAt2, Bundle extras2) {
            this.taskName = taskName2;
            this.timeoutAt = timeoutAt2;
            this.extras = extras2;
        }

        public Task2(String taskName2, Long timeoutAt2, Bundle extras2, int copies2) {
            this.taskName = taskName2;
            this.timeoutAt = timeoutAt2;
            this.extras = extras2;
            this.copies = copies2;
        }

        /**
         * Object.clone is shallow, so every copy shares the same extras Bundle; a null result is
         * skipped by the caller.
         */
        public Task2 clone() {
            try {
                return (Task2) super.clone();
            } catch (CloneNotSupportedException e) {
                SdkLog.warn(this.logTag, e.toString());
                return null;
            }
        }
    }

    public ConnectionManager2(Context context2) {
        SdkLog.debug(logTag, "ConnectionManager");
        this.context = context2;
    }

    public boolean isCompanionBound() {
        return companionService != null;
    }

    public boolean isGearPluginBound() {
        return gearPluginService != null;
    }

    public boolean isReady() {
        return false;
    }

    /**
     * The deadline is now plus period: with period 5000 at time 1,000,000 the task expires at
     * 1,005,000. Returns 2 after posting a processing message when ready; otherwise it schedules a
     * reconnect and returns 4, leaving the task queued for later.
     */
    public int enqueueTask(String taskName, long period, Bundle extras, int copies, boolean addFirst) {
        synchronized (this.taskLock) {
            Task2 task = new Task2(taskName, Long.valueOf(System.currentTimeMillis() + period), extras, copies);
            if (addFirst) {
                this.taskQueue.addFirst(task);
                SdkLog.info(logTag, "Task: " + taskName + " is added first to task queue");
            } else {
                this.taskQueue.add(task);
                SdkLog.info(logTag, "Task: " + taskName + " is added last to task queue");
            }
        }
        if (instance.isReady()) {
            processPendingTasks();
            return 2;
        }
        scheduleReconnect();
        return 4;
    }

    /**
     * Appends a single-copy task at the tail.
     */
    public int enqueueTailTask(String taskName, long period, Bundle extras) {
        return enqueueTask(taskName, period, extras, 1, false);
    }

    /**
     * Full teardown: unbinds everything, clears both task lists and resets pendingReconnect; the
     * result is always true.
     */
    public boolean resetConnections() {
        unbindServices(true);
        return true;
    }

    /**
     * Posting instead of working inline keeps queue processing on the main thread, one task per
     * message.
     */
    public void processPendingTasks() {
        SdkLog.debug(logTag, "processPendingTasks");
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Unbinds without clearing the queues, so queued tasks survive the reconnect, then passes the
     * stored callback back through registerCommonCallback, which only stores it again.
     */
    public void reconnectService() {
        synchronized (this.connectLock) {
            SdkLog.debug(logTag, "reconnectService...");
            unbindServices(false);
            registerCommonCallback(this.commonCallback);
        }
    }

    /**
     * Removing any pending message 1 first collapses repeated calls into one reconnect, four
     * seconds after the last call.
     */
    public void scheduleReconnect() {
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * Replaces any earlier callback; null is accepted and silences all forwarding, and the result
     * is always true.
     */
    public boolean registerCommonCallback(CommonCallback2 callback) {
        SdkLog.debug(logTag, "registerCommonCallback" + callback);
        this.commonCallback = callback;
        return true;
    }

    /**
     * Hands the bundle to CallerVerifier.processRequestBundle and returns 0, which
     * handleTaskMessage treats as sent, so the task moves to pendingTasks.
     */
    public int requestMessage(String type, Bundle data) {
        SdkLog.debug(logTag, "requestMessage type : " + type);
        CallerVerifier.processRequestBundle(data);
        return 0;
    }

    /**
     * Message 0 handles at most one task and re-posts itself, so the queue drains one task per
     * main-thread message until it is empty or a send reports 4 or 5.
     */
    public void handleTaskMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (instance.isReady()) {
                    synchronized (this.taskLock) {
                        int taskSize = this.taskQueue.size();
                        SdkLog.debug(logTag, "MSG_PROCESS_TASK - Processing task queue...Task size: " + taskSize);
                        // An empty queue ends the loop without posting another message.
                        if (taskSize <= 0) {
                            SdkLog.error(logTag, "MSG_PROCESS_TASK - No task");
                            return;
                        }
                        String currentTask = "";
                        // Peek rather than poll, so the task stays at the head and is retried if
                        // the result is 4 or 5.
                        Task2 taskInfo = this.taskQueue.peek();
                        if (taskInfo != null) {
                            currentTask = taskInfo.taskName;
                            Bundle extras = taskInfo.extras;
                            long timeout = taskInfo.timeoutAt.longValue();
                            SdkLog.debug(logTag, "timeout = " + timeout + ", remained = " + (timeout - System.currentTimeMillis()));
                            int result;
                            // An expired task gets an error reply with code 1000 and result 0, so
                            // it still moves to pendingTasks like a sent one; timeoutAt 1,005,000
                            // checked at 1,005,001 takes this path.
                            if (System.currentTimeMillis() > timeout) {
                                notifyError(currentTask, 1000, "Timeout");
                                result = 0;
                            } else {
                                result = instance.requestMessage(currentTask, extras);
                            }
                            // Result 4 reconnects and result 5 waits; both keep the task at the
                            // head and post nothing, so processing resumes only after a later
                            // processPendingTasks, such as one from a connection callback.
                            if (result == 4) {
                                SdkLog.error(logTag, "RESULT_REQUEST.SERVICE_NOT_CONNECTED");
                                reconnectService();
                                return;
                            } else if (result == 5) {
                                SdkLog.error(logTag, "Waiting for CA service binding.");
                                return;
                            } else {
                                SdkLog.info(logTag, "Task: " + currentTask + " is removed from task queue");
                                // taskLock has been held since the peek, so this removes the same
                                // task that was just sent.
                                Task2 task = this.taskQueue.poll();
                                if (task != null) {
                                    // A task with copies 3 adds three clones; copies 0 or less
                                    // adds none, so its reply takes the "Task is not exist" path
                                    // in the stub.
                                    for (int i = 0; i < task.copies; i++) {
                                        Task2 copy = task.clone();
                                        if (copy != null) {
                                            this.pendingTasks.add(copy);
                                        }
                                    }
                                }
                            }
                        }
                        // Posts the next round so the following task is handled in a new message.
                        processPendingTasks();
                        return;
                    }
                }
                reconnectService();
                return;
            // Removes any duplicate reconnect messages, then reconnects unless already ready.
            case 1:
                SdkLog.debug(logTag, "MSG_RECONNECT_SERVICE");
                this.handler.removeMessages(1);
                if (!isReady()) {
                    reconnectService();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Each service is torn down only if its proxy is non-null. A RemoteException or an
     * IllegalArgumentException from unbindService is logged and skipped, so one failure does not
     * stop the rest. The final status resets also cover a service still CONNECTING whose proxy is
     * null.
     */
    public final void unbindServices(boolean isClear) {
        synchronized (this.connectLock) {
            if (isClear) {
                this.pendingReconnect = false;
            }
            SdkLog.debug(logTag, "unregisterCommonCallback : clear? " + isClear);
            if (companionService != null) {
                try {
                    companionService.registerCallback(this.callbackStub, new Bundle());
                } catch (RemoteException e) {
                    SdkLog.warn(logTag, e.toString());
                }
                try {
                    this.context.unbindService(this.companionConnection);
                } catch (IllegalArgumentException e2) {
                    SdkLog.debug(logTag, e2.toString());
                }
                this.companionStatus = ConnectStatus.NOT_CONNECTED;
                companionService = null;
                SdkLog.debug(logTag, "mGearCaService clear");
            }
            if (gearPluginService != null) {
                try {
                    this.context.unbindService(this.gearPluginConnection);
                } catch (IllegalArgumentException e3) {
                    SdkLog.debug(logTag, e3.toString());
                }
                this.gearPluginStatus = ConnectStatus.NOT_CONNECTED;
                gearPluginService = null;
                SdkLog.debug(logTag, "mGearPluginService clear");
            }
            if (mobileService != null) {
                try {
                    mobileService.sendCallbackRequest(this.callbackStub, new Bundle());
                } catch (RemoteException e4) {
                    SdkLog.warn(logTag, e4.toString());
                }
                try {
                    this.context.unbindService(this.mobileConnection);
                } catch (IllegalArgumentException e5) {
                    SdkLog.debug(logTag, e5.toString());
                }
                this.mobileStatus = ConnectStatus.NOT_CONNECTED;
                mobileService = null;
                SdkLog.debug(logTag, "mMobileService clear");
            }
            // Only a full clear drops queued and pending tasks; reconnectService passes false to
            // keep them.
            if (isClear) {
                this.taskQueue.clear();
                this.pendingTasks.clear();
            }
            this.companionStatus = ConnectStatus.NOT_CONNECTED;
            this.gearPluginStatus = ConnectStatus.NOT_CONNECTED;
            this.mobileStatus = ConnectStatus.NOT_CONNECTED;
        }
    }

    /**
     * Binder callback passed to the companion and mobile services when they connect, so its calls
     * arrive on a binder thread rather than the main thread. If no client callback is set, the
     * reply is only logged.
     */
    public ICommonCallback2 callbackStub = new ICommonCallback2.Stub() {

        public void notifyResult(String type, boolean success, Bundle data) {
            SdkLog.info(ConnectionManager2.logTag, "onResponse - forward event to client - type: " + type + " value: " + data);
            // Logs every key and value of the reply before forwarding.
            Iterator<String> it = data.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                SdkLog.debugIfEnabled(ConnectionManager2.logTag, "### Key = " + key + ", value = " + data.get(key));
            }
            if (ConnectionManager2.this.commonCallback != null) {
                boolean exist = false;
                Iterator<Task2> it2 = ConnectionManager2.this.pendingTasks.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        Task2 task = it2.next();
                        if (task != null && TextUtils.equals(task.taskName, type)) {
                            exist = true;
                            long timeout = task.timeoutAt.longValue();
                            SdkLog.debug(ConnectionManager2.logTag, "timeout = " + timeout + ", remained = " + (timeout - System.currentTimeMillis()));
                            ConnectionManager2.this.commonCallback.onResponse(type, success, data);
                            // Breaking right after the removal keeps the iterator from being
                            // advanced over a modified list, which would throw
                            // ConcurrentModificationException.
                            ConnectionManager2.this.pendingTasks.remove(task);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // A reply with no matching pending task is still forwarded, only with a warning.
                if (!exist) {
                    SdkLog.warn(ConnectionManager2.logTag, "Task is not exist");
                    ConnectionManager2.this.commonCallback.onResponse(type, success, data);
                    return;
                }
                return;
            }
            SdkLog.error(ConnectionManager2.logTag, "mCommonCallback == null");
        }
    };

    /**
     * Binding alone is not enough for the companion: it must accept the registration, or the whole
     * manager is reset.
     */
    public ServiceConnection companionConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            SdkLog.debug(ConnectionManager2.logTag, "onServiceConnected - Companion Service is connected");
            String version = "0.0.0";
            if (ConnectionManager2.this.checkTimer != null) {
                ConnectionManager2.this.checkTimer.cancel();
            }
            boolean isRegistered = false;
            // The proxy and CONNECTED are set under connectLock; the registration sends the
            // package name, the stub and local version 1.1.1.0.
            synchronized (ConnectionManager2.this.connectLock) {
                ConnectionManager2.this.companionStatus = ConnectStatus.CONNECTED;
                ConnectionManager2.companionService = RequestToGearInterface.Stub.asInterface(service);
                try {
                    SdkLog.debug(ConnectionManager2.logTag, "onServiceConnected callback ? " + ConnectionManager2.this.callbackStub);
                    Bundle params = new Bundle();
                    params.putString("version", "1.1.1.0");
                    isRegistered = ConnectionManager2.companionService.sendRequest(ConnectionManager2.this.context.getPackageName(), ConnectionManager2.this.callbackStub, params);
                    // The remote version is fetched only after a successful registration;
                    // otherwise "0.0.0" is kept.
                    if (isRegistered) {
                        version = ConnectionManager2.companionService.getSdkVersion(new Bundle());
                    }
                } catch (RemoteException | NullPointerException e) {
                    SdkLog.warn(ConnectionManager2.logTag, e.toString());
                }
            }
            // A refused or failed registration tears down every service and clears both task
            // lists.
            if (!isRegistered) {
                ConnectionManager2.this.resetConnections();
                return;
            }
            ConnectionManager2.this.checkRemoteVersion(version, "CA");
            // Resumes queue processing that a result of 5 or a reconnect had paused.
            if (ConnectionManager2.instance.isReady()) {
                ConnectionManager2.this.processPendingTasks();
            }
        }

        // Clears the proxy and status, then reports the tag to the client and may schedule a
        // reconnect through handleDisconnect.
        public void onServiceDisconnected(ComponentName name) {
            SdkLog.error(ConnectionManager2.logTag, "onServiceDisconnected - Companion Service is disconnected");
            ConnectionManager2.companionService = null;
            synchronized (ConnectionManager2.this.connectLock) {
                ConnectionManager2.this.companionStatus = ConnectStatus.NOT_CONNECTED;
            }
            ConnectionManager2.this.handleDisconnect("CA");
        }
    };

    /**
     * No registration step here; the reported remote version is always "0.0.0".
     */
    public ServiceConnection gearPluginConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            SdkLog.debug(ConnectionManager2.logTag, "onServiceConnected - Gear Plugin service is connected");
            if (ConnectionManager2.this.checkTimer != null) {
                ConnectionManager2.this.checkTimer.cancel();
            }
            synchronized (ConnectionManager2.this.connectLock) {
                ConnectionManager2.this.gearPluginStatus = ConnectStatus.CONNECTED;
            }
            ConnectionManager2.gearPluginService = CaUpdateChecker.Stub.asInterface(service);
            ConnectionManager2.this.checkRemoteVersion("0.0.0", "GM");
            if (ConnectionManager2.instance.isReady()) {
                ConnectionManager2.this.processPendingTasks();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            SdkLog.error(ConnectionManager2.logTag, "onServiceDisconnected - Gear Plugin service is disconnected");
            ConnectionManager2.gearPluginService = null;
            synchronized (ConnectionManager2.this.connectLock) {
                ConnectionManager2.this.gearPluginStatus = ConnectStatus.NOT_CONNECTED;
            }
            ConnectionManager2.this.handleDisconnect("GM");
        }
    };

    /**
     * A false from sendRequest resets everything, but a RemoteException is only logged and the
     * connection carries on with version "0.0.0", unlike the companion path.
     */
    public ServiceConnection mobileConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            SdkLog.debug(ConnectionManager2.logTag, "onServiceConnected- Mobile service is connected ComponentName : " + name);
            if (ConnectionManager2.this.checkTimer != null) {
                ConnectionManager2.this.checkTimer.cancel();
            }
            synchronized (ConnectionManager2.this.connectLock) {
                ConnectionManager2.this.mobileStatus = ConnectStatus.CONNECTED;
            }
            ConnectionManager2.mobileService = IRequestToMobileInterface.Stub.asInterface(service);
            String version = "0.0.0";
            try {
                SdkLog.debug(ConnectionManager2.logTag, "onServiceConnected callback ? " + ConnectionManager2.this.callbackStub);
                Bundle params = new Bundle();
                params.putString("version", "1.1.1.0");
                if (!ConnectionManager2.mobileService.sendRequest(ConnectionManager2.this.context.getPackageName(), ConnectionManager2.this.callbackStub, params)) {
                    ConnectionManager2.this.resetConnections();
                    return;
                }
                // The remote version comes from getResultMessage.
                version = ConnectionManager2.mobileService.getResultMessage(new Bundle());
            } catch (RemoteException e) {
                SdkLog.warn(ConnectionManager2.logTag, e.toString());
            }
            ConnectionManager2.this.checkRemoteVersion(version, "MP");
            if (ConnectionManager2.instance.isReady()) {
                ConnectionManager2.this.processPendingTasks();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            SdkLog.error(ConnectionManager2.logTag, "onServiceDisconnected - Mobile service is disconnected");
            ConnectionManager2.mobileService = null;
            synchronized (ConnectionManager2.this.connectLock) {
                ConnectionManager2.this.mobileStatus = ConnectStatus.NOT_CONNECTED;
            }
            ConnectionManager2.this.handleDisconnect("MP");
        }
    };

    /**
     * Returns whether a client callback was there to receive the response.
     */
    public boolean forwardResponse(String type, boolean result, Bundle msg) {
        if (this.commonCallback != null) {
            this.commonCallback.onResponse(type, result, msg);
            return true;
        }
        return false;
    }

    public final void checkRemoteVersion(String remoteSDKVersion, String packagetName) {
        if (this.commonCallback != null) {
            SdkLog.debug(logTag, "localSDKVer = 1.1.1.0, remoteSDKVer = " + remoteSDKVersion);
            this.commonCallback.onVersionChecked("1.1.1.0", remoteSDKVersion, packagetName);
        }
    }

    /**
     * The client is told first; a reconnect is scheduled only while pendingReconnect is set.
     */
    public final void handleDisconnect(String packagetName) {
        if (this.commonCallback != null) {
            this.commonCallback.onServiceDisconnected(packagetName);
        }
        synchronized (this.connectLock) {
            if (this.pendingReconnect) {
                scheduleReconnect();
            }
        }
    }

    // Rebinds the service of the given package if it is still connecting after 3 seconds.
    public final void startCheckTimer(final String pkgName) {
        // Only one check timer exists at a time, so starting a check for one service cancels a
        // pending check for another. The field is cleared before the cancel so later code does not
        // reuse a cancelled timer.
        Timer temp = this.checkTimer;
        this.checkTimer = null;
        if (temp != null) {
            temp.cancel();
        }
        SdkLog.debug(logTag, "startCheckTimer");
        TimerTask checkTask = new TimerTask() {

            public void run() {
                // Runs on the timer's own thread three seconds later; the companion is rebound
                // only if it is still CONNECTING.
                if (TextUtils.equals("com.samsung.android.samsungpay.gear", pkgName) && ConnectionManager2.this.companionStatus == ConnectStatus.CONNECTING) {
                    ConnectionManager2.this.companionStatus = ConnectStatus.NOT_CONNECTED;
                    SdkLog.warn(ConnectionManager2.logTag, "CA is not response");
                    ConnectionManager2.this.bindCompanionService();
                }
                if (TextUtils.equals("com.samsung.android.gearoplugin", pkgName) || TextUtils.equals("com.samsung.android.geargplugin", pkgName)) {
                    // After 20 timer-driven rebinds the counter resets to 0 and this expiry does
                    // nothing; the 21st expiry without a connection therefore stops the retries
                    // until another bind call.
                    if (ConnectionManager2.reconnectAttempts >= 20) {
                        ConnectionManager2.reconnectAttempts = 0;
                        return;
                    } else if (ConnectionManager2.this.gearPluginStatus == ConnectStatus.CONNECTING) {
                        ConnectionManager2.reconnectAttempts++;
                        ConnectionManager2.this.gearPluginStatus = ConnectStatus.NOT_CONNECTED;
                        SdkLog.warn(ConnectionManager2.logTag, "GM is not response");
                        ConnectionManager2.this.bindGearPluginService();
                    }
                }
                // The mobile branch matches either of two names because bindMobileService passes
                // whichever package it found first.
                if (TextUtils.equals("com.samsung.android.spay", pkgName) || TextUtils.equals("com.samsung.android.spaylite", pkgName)) {
                    if (ConnectionManager2.this.mobileStatus == ConnectStatus.CONNECTING) {
                        ConnectionManager2.this.mobileStatus = ConnectStatus.NOT_CONNECTED;
                        SdkLog.warn(ConnectionManager2.logTag, "CL is not response");
                        ConnectionManager2.this.bindMobileService();
                    }
                }
            }
        };
        // Each call creates a new Timer, and with it a new thread, for a single run after 3000 ms.
        Timer timer = new Timer();
        timer.schedule(checkTask, 3000);
        this.checkTimer = timer;
    }

    /**
     * Returns false only when CallerVerifier refuses. Otherwise it returns true even when already
     * bound or when the bind later fails. The lock is held only while the thread starts; the bind
     * itself runs on that thread.
     */
    public boolean bindCompanionService() {
        boolean ret = CallerVerifier.canBindCompanion(this.context);
        if (!ret) {
            return ret;
        }
        SdkLog.debug(logTag, "bindCompanionService");
        // Only a NOT_CONNECTED companion is bound; CONNECTING or CONNECTED only logs. If
        // bindService throws after CONNECTING is set, the status stays CONNECTING and the check
        // timer rebinds three seconds later.
        if (this.companionStatus == ConnectStatus.NOT_CONNECTED) {
            synchronized (this.connectLock) {
                new Thread() {

                    public void run() {
                        try {
                            SdkLog.debug(ConnectionManager2.logTag, "mGearCaConnectStatus = ConnectStatus.NOT_CONNECTED");
                            // The timer is armed before the status becomes CONNECTING and before
                            // bindService runs.
                            ConnectionManager2.this.startCheckTimer("com.samsung.android.samsungpay.gear");
                            Intent intent = new Intent("com.samsung.android.samsungpaygearsdk.ACTION_RECEIVE_FROM_MOBILE_CS");
                            intent.setPackage("com.samsung.android.samsungpay.gear");
                            ConnectionManager2.this.companionStatus = ConnectStatus.CONNECTING;
                            if (!ConnectionManager2.this.context.bindService(intent, ConnectionManager2.this.companionConnection, Context.BIND_AUTO_CREATE)) {
                                ConnectionManager2.this.companionStatus = ConnectStatus.NOT_CONNECTED;
                            }
                        } catch (SecurityException e) {
                            SdkLog.error(ConnectionManager2.logTag, e.getMessage());
                        } catch (RuntimeException e2) {
                            SdkLog.error(ConnectionManager2.logTag, e2.getMessage());
                        }
                    }
                }.start();
            }
        } else {
            SdkLog.info(logTag, "No need to reconnect. CompanionService is " + this.companionStatus);
        }
        return ret;
    }

    /**
     * The target package comes from CallerVerifier.getGearPluginPackage, and the intent is made
     * explicit with toExplicitIntent before binding. The result is always true, even when nothing
     * is bound. The check timer always receives the fixed package name that its plugin branch
     * matches.
     */
    public boolean bindGearPluginService() {
        SdkLog.debug(logTag, "bindGearPluginService");
        if (this.gearPluginStatus == ConnectStatus.NOT_CONNECTED) {
            synchronized (this.connectLock) {
                new Thread() {

                    public void run() {
                        try {
                            SdkLog.debug(ConnectionManager2.logTag, "mGearPluginConnectStatus = ConnectStatus.NOT_CONNECTED");
                            ConnectionManager2.this.startCheckTimer("com.samsung.android.gearoplugin");
                            Intent intent = new Intent("com.samsung.android.intent.ENABLING_SERVICE");
                            intent.setPackage(CallerVerifier.getGearPluginPackage(ConnectionManager2.this.context));
                            ConnectionManager2.this.gearPluginStatus = ConnectStatus.CONNECTING;
                            if (!ConnectionManager2.this.context.bindService(CallerVerifier.toExplicitIntent(ConnectionManager2.this.context, intent), ConnectionManager2.this.gearPluginConnection, Context.BIND_AUTO_CREATE)) {
                                ConnectionManager2.this.gearPluginStatus = ConnectStatus.NOT_CONNECTED;
                            }
                        } catch (SecurityException e) {
                            SdkLog.error(ConnectionManager2.logTag, e.getMessage());
                        } catch (RuntimeException e2) {
                            SdkLog.error(ConnectionManager2.logTag, e2.getMessage());
                        }
                    }
                }.start();
            }
        } else {
            SdkLog.info(logTag, "No need to reconnect. GearPluginService is " + this.gearPluginStatus);
        }
        return true;
    }

    /**
     * Returns false only when getMobilePackages finds no package; the first package found is both
     * bound and passed to the check timer.
     */
    public boolean bindMobileService() {
        SdkLog.debug(logTag, "bindMobileService");
        if (this.mobileStatus == ConnectStatus.NOT_CONNECTED) {
            synchronized (this.connectLock) {
                ArrayList<String> mpackageName = CallerVerifier.getMobilePackages(this.context);
                if (mpackageName.size() <= 0) {
                    return false;
                }
                final String packageName = mpackageName.get(0);
                new Thread() {

                    public void run() {
                        try {
                            SdkLog.debug(ConnectionManager2.logTag, "mMobileConnectStatus == ConnectStatus.NOT_CONNECTED");
                            ConnectionManager2.this.startCheckTimer(packageName);
                            Intent intent = new Intent("com.samsung.android.samsungpaygearsdk.ACTION_RECEIVE_FROM_GEAR");
                            intent.setPackage(packageName);
                            ConnectionManager2.this.mobileStatus = ConnectStatus.CONNECTING;
                            if (!ConnectionManager2.this.context.bindService(intent, ConnectionManager2.this.mobileConnection, Context.BIND_AUTO_CREATE)) {
                                ConnectionManager2.this.mobileStatus = ConnectStatus.NOT_CONNECTED;
                            }
                        } catch (SecurityException e) {
                            SdkLog.error(ConnectionManager2.logTag, e.getMessage());
                        } catch (RuntimeException e2) {
                            SdkLog.error(ConnectionManager2.logTag, e2.getMessage());
                        }
                    }
                }.start();
            }
        } else {
            SdkLog.info(logTag, "No need to reconnect. MobileService is " + this.mobileStatus);
        }
        return true;
    }

    /**
     * Returns the head task's name without taking taskLock, or "" for an empty queue.
     */
    public String getCurrentTaskName() {
        Task2 taskInfo = this.taskQueue.peek();
        if (taskInfo != null) {
            return taskInfo.taskName;
        }
        return "";
    }

    /**
     * Sends a failed response whose Bundle holds errorCode and errorMessage; it is dropped if no
     * callback is set. From handleTaskMessage it runs on the main thread with taskLock already
     * held.
     */
    public final void notifyError(String type, int errorCode, String errorMessage) {
        synchronized (this.queueLock) {
            if (this.commonCallback != null) {
                Bundle data = new Bundle();
                data.putInt("errorCode", errorCode);
                data.putString("errorMessage", errorMessage);
                this.commonCallback.onResponse(type, false, data);
            }
        }
    }
}
