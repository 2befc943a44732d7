package com.samsung.android.samsungpay.gear.common.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import unnamed.WpLogger;

/**
 * Knows whether the watch's privacy lock (screen lock) is on, as the watch last reported it, and
 * can wait for the user to turn it on.
 */
public class LockInfoProvider {
    private static final String TAG = "LockInfoProvider";

    // How often a running lock check looks at the state
    private static final long CHECK_INTERVAL_MS = 1000L;

    // Reported by onFail when the watch never told its lock state
    public static final int FAIL_STATE_UNKNOWN = 3;

    public enum LockState {
        UNKNOWN,
        ENABLED,
        DISABLED,
    }

    /**
     * Result of startLockCheck: onDone(true) once the lock is on, onDone(false) when the time ran
     * out with the lock off, onFail when the time ran out without a known state.
     */
    public interface LockCheckCallback {
        void onDone(boolean lockState);

        void onFail(int code);
    }

    private static volatile LockInfoProvider instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private volatile LockState lockState = LockState.UNKNOWN;

    private LockCheckCallback checkCallback;

    private long checkDeadline;

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            LockCheckCallback callback = checkCallback;
            if (callback == null) {
                return;
            }
            if (lockState == LockState.ENABLED) {
                stopLockCheck();
                callback.onDone(true);
            } else if (SystemClock.elapsedRealtime() >= checkDeadline) {
                stopLockCheck();
                if (lockState == LockState.DISABLED) {
                    callback.onDone(false);
                } else {
                    callback.onFail(FAIL_STATE_UNKNOWN);
                }
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    private LockInfoProvider() {
    }

    public static LockInfoProvider getInstance() {
        if (instance == null) {
            synchronized (LockInfoProvider.class) {
                if (instance == null) {
                    instance = new LockInfoProvider();
                }
            }
        }
        return instance;
    }

    public LockState getLockState() {
        return lockState;
    }

    public void setLockState(LockState state) {
        WpLogger.logInfo(TAG, "lock state : " + lockState + " -> " + state);
        lockState = state == null ? LockState.UNKNOWN : state;
    }

    /**
     * Waits up to timeoutMs for the lock to be turned on and tells callback how it went. A check
     * already running is replaced.
     */
    public void startLockCheck(LockCheckCallback callback, long timeoutMs) {
        handler.removeCallbacks(checkRunnable);
        checkCallback = callback;
        checkDeadline = SystemClock.elapsedRealtime() + timeoutMs;
        handler.post(checkRunnable);
    }

    public void stopLockCheck() {
        handler.removeCallbacks(checkRunnable);
        checkCallback = null;
    }
}
