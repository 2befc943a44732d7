/*
 * Sends info requests to a bound service through Messengers and hands each reply to callbacks
 * queued under the request's mode. processTask turns a mode into an outgoing message. The reply
 * arrives on HmMessageHandler on the main looper, which builds an HmInfo, caches it in infoCache
 * and drains the callback queue for that mode through notifySuccess. taskHandler runs on a shared
 * background thread; it runs queued PendingTasks, or fails a mode's callbacks with "Timeout". The
 * static lock guards pendingTasks, callbacks and state, and after the last callback is drained in
 * UNBINDING state, unbindService resets state.
 */
package com.samsung.android.samsungpaygearsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import unnamed.SdkLog;
import unnamed.ExpiringValue;

public class EnablerUtil {
    public static String TAG = "EnablerUtil";
    /**
     * Filled once in the static block and read only through getIsoCountryMap when a reply arrives;
     * a code with no entry, or no "csc" value at all, gives a null isoCode.
     */
    public static HashMap<String, String> isoCountryMap = new HashMap<String, String>();
    /**
     * Static, so a single monitor covers the queues and state of every instance; Java monitors are
     * reentrant, so notifySuccess can call pendingCallbackCount and unbindService while holding
     * it.
     */
    public static final Object lock = new Object();

    /**
     * One thread shared by all instances; it is started in the static block so that getLooper in
     * the constructor has a running thread to return a looper from.
     */
    public static HandlerThread handlerThread = new HandlerThread("EnablerUtil_ProcessTask");
    public Handler taskHandler;
    public Context context;

    public ExpiringValue<HmInfo> infoCache = new ExpiringValue<HmInfo>(null, 30000);
    /**
     * sendMessage sends nothing while this is null; clientMessenger is attached as replyTo on each
     * outgoing message.
     */
    public Messenger serviceMessenger = null;
    public Messenger clientMessenger = null;
    public HmMessageHandler messageHandler;

    static {
        isoCountryMap.put("K01", "KR");
        isoCountryMap.put("K02", "KR");
        isoCountryMap.put("K03", "KR");
        isoCountryMap.put("KKC", "KR");
        isoCountryMap.put("KKO", "KR");
        isoCountryMap.put("KL0", "KR");
        isoCountryMap.put("KLC", "KR");
        isoCountryMap.put("KLO", "KR");
        isoCountryMap.put("KOO", "KR");
        isoCountryMap.put("KSC", "KR");
        isoCountryMap.put("KSO", "KR");
        isoCountryMap.put("KTC", "KR");
        isoCountryMap.put("KTO", "KR");
        isoCountryMap.put("LUC", "KR");
        isoCountryMap.put("LUO", "KR");
        isoCountryMap.put("SKC", "KR");
        isoCountryMap.put("SKO", "KR");

        handlerThread.start();
    }

    /**
     * Drained front to back when taskHandler receives a message with what 0.
     */
    public List<PendingTask> pendingTasks = new ArrayList<PendingTask>();
    /**
     * Keyed by the same mode number used as the outgoing and reply message what, so a reply for
     * 3003 completes every callback queued under 3003.
     */
    public Map<Integer, Queue<Callback>> callbacks = new HashMap<Integer, Queue<Callback>>();

    public static class PendingTask {
        public int mode;
        public Object data;
    }

    /**
     * Both methods are called while the lock is held, so a callback that blocks also blocks every
     * other path that takes the lock.
     */
    public interface Callback {
        void onComplete(Object args);

        void onFailed(String err, Object args);
    }

    public static class HmInfo {
        /**
         * Defaults are empty strings, but the reply handler may overwrite both with null.
         */
        public String isoCode = "";
        public String gearOsVersion = "";
    }

    public EnablerUtil(Context context) {
        this.context = context;
        taskHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                synchronized (lock) {
                    // what == 0 runs the queued tasks; any other value is a timeout for that mode
                    if (msg.what == 0) {
                        // Each task is removed only after processTask returns, and processTask
                        // catches its own exceptions, so the loop always advances to the next
                        // task.
                        while (pendingTasks.size() > 0) {
                            PendingTask task = pendingTasks.get(0);
                            dispatchTask(EnablerUtil.this, task.mode, task.data);
                            pendingTasks.remove(0);
                        }
                    } else {
                        Queue<EnablerUtil.Callback> callbackQueue = callbacks.get(msg.what);
                        if (callbackQueue != null && callbackQueue.size() > 0) {
                            // A timeout fails callbacks only if some are still waiting; if the
                            // reply already drained the queue, nothing is reported.
                            dispatchFailure(EnablerUtil.this, msg.what, "Timeout", null);
                        }
                    }
                    SdkLog.debug(TAG, "End processing task");
                }

                super.handleMessage(msg);
            }
        };

        messageHandler = new HmMessageHandler(Looper.getMainLooper());
    }

    /**
     * Sums the sizes of the queues for all modes, for example two callbacks under 3003 and an
     * empty queue elsewhere give 2.
     */
    public final int pendingCallbackCount() {
        synchronized (lock) {
            int count = 0;
            Set<Integer> keys = callbacks.keySet();
            for (int mode : keys) {
                Queue<Callback> callbackQueue = callbacks.get(mode);
                if (callbackQueue == null || callbackQueue.size() == 0) {
                    continue;
                }
                count += callbackQueue.size();
            }

            return count;
        }
    }

    public final void notifyFailed(int mode, String err, Object exception) {
        synchronized (lock) {
            Queue<Callback> callbackQueue = callbacks.get(mode);
            if (callbackQueue == null) {
                return;
            }

            // Every queued callback is removed, even when it is null, so the mode's queue is
            // always empty afterwards.
            while (callbackQueue.size() > 0) {
                Callback callback = callbackQueue.poll();
                if (callback != null) {
                    callback.onFailed(err, exception);
                }
            }

            // Unbinding is deferred while any mode still has callbacks waiting, and runs once the
            // last queue empties.
            if (state == ConnectionState.UNBINDING && pendingCallbackCount() == 0) {
                SdkLog.debug(TAG, "No more callback. Unbind service now");
                unbindService();
            }

            SdkLog.debug(TAG, "End notifySuccessCallback");
        }
    }

    public final void notifySuccess(int mode, Object data) {
        synchronized (lock) {
            Queue<Callback> callbackQueue = callbacks.get(mode);
            if (callbackQueue == null) {
                return;
            }

            while (callbackQueue.size() > 0) {
                Callback callback = callbackQueue.poll();
                if (callback != null) {
                    callback.onComplete(data);
                }
            }

            if (state == ConnectionState.UNBINDING && pendingCallbackCount() == 0) {
                SdkLog.debug(TAG, "No more callback. Unbind service now");
                unbindService();
            }

            SdkLog.debug(TAG, "End notifySuccessCallback");
        }
    }

    /**
     * Only mode 3003 maps to a request; any other mode is logged and dropped, with no callback
     * notified.
     */
    public final void processTask(final int mode, Object data) {
        SdkLog.info(TAG, "processing task - mode: "+ mode);
        try {
            switch(mode) {
            case 3003:
                requestGearInfo();
                break;
            default:
                SdkLog.error(TAG, "Not support task");
                break;
            }
        }catch (Exception e) {
            SdkLog.warn(TAG, e.toString());
        }

    }

    public final void sendMessage(int mode, int arg1, Bundle bundle) {
        try {
            if (serviceMessenger == null) {
                SdkLog.error(TAG, "mToMessenger == null");
                return;
            }
            // what carries the mode, so the service's reply uses the same number to find the
            // callback queue.
            Message message = Message.obtain();
            message.what = mode;
            message.arg1 = arg1;

            if (bundle != null) {
                message.setData(bundle);
            }

            message.replyTo = clientMessenger;

            serviceMessenger.send(message);
        } catch (RemoteException e) {
            SdkLog.warn(TAG, e.toString());
        }
    }

    public final void requestGearInfo() {
        SdkLog.debug(TAG, "sendRequestInfoOfGearForHM");
        // arg1 of -1 and no bundle; the answer is expected back on HmMessageHandler with what
        // 3003.
        sendMessage(3003, -1, null);
    }

    /**
     * Bound to the main looper in the constructor, so replies and their callbacks run on the main
     * thread.
     */
    public class HmMessageHandler extends Handler {

        public HmMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            SdkLog.debug(TAG, "enablerService message :" + what);
            synchronized (lock) {
                // Removes any timeout message still queued for this mode, so a late Timeout
                // failure cannot follow a reply.
                getTaskHandler(EnablerUtil.this).removeMessages(what);
            }
            if (what == 3003) {
                SdkLog.debug(TAG, "Got Info From HM");
                Bundle bundle = msg.getData();
                Set<String> keys = bundle.keySet();
                HashMap<String, String> infoMap = new HashMap<String, String>();

                if (keys != null) {
                    // Only String values are kept; a value of another type throws
                    // ClassCastException on the cast, is logged and skipped.
                    for (String key : keys) {
                        try {
                            SdkLog.debugIfEnabled(TAG, key +" : "+ bundle.get(key));
                            infoMap.put(key, (String) bundle.get(key));
                        } catch (ClassCastException e) {
                            SdkLog.warn(TAG, e.toString());
                        }
                    }
                }

                String csc = infoMap.get("csc");
                HmInfo info = new HmInfo();
                // For example csc "KTC" gives "KR", while an unlisted code gives null, which the
                // log below shows as "Not KR".
                info.isoCode = (String) getIsoCountryMap().get(csc);
                info.gearOsVersion = infoMap.get("currentGearPlatformVersion");
                infoCache.set(info);
                SdkLog.debug(TAG, "getInfoOfGearForForHM - get value from HM - ISO: " + (infoCache.get().isoCode != null ? infoCache.get().isoCode : "Not KR") + " - gearOS: " + infoCache.get().gearOsVersion);
                // Passes the cached object itself, so every callback under 3003 receives the same
                // HmInfo instance.
                dispatchSuccess(EnablerUtil.this, what, infoCache.get());
            } else {
                SdkLog.error(TAG, "Not expect message");
            }

            super.handleMessage(msg);
        }

    }

    public static Object getLock() {
        return lock;
    }

    public static void dispatchSuccess(EnablerUtil util, int mode, Object data) {
        util.notifySuccess(mode, data);
    }

    public static void dispatchFailure(EnablerUtil util, int mode, String err, Object exception) {
        util.notifyFailed(mode, err, exception);
    }

    public static HashMap getIsoCountryMap() {
        return isoCountryMap;
    }

    public static void dispatchTask(EnablerUtil util, int mode, Object data) {
        util.processTask(mode, data);
    }

    public static Handler getTaskHandler(EnablerUtil u) {
        return u.taskHandler;
    }

    public enum ConnectionState {
        NOT_BIND,
        BINDING,
        BOUND,
        UNBINDING,
    }

    public ConnectionState state = ConnectionState.NOT_BIND;
    /**
     * Only resets state under the lock; the Messenger fields are left as they are.
     */
    public void unbindService() {
        synchronized (lock) {
            SdkLog.debug(TAG, "unbindService");
            state = ConnectionState.NOT_BIND;
        }
    }
}
