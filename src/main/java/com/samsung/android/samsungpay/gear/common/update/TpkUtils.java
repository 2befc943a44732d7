package com.samsung.android.samsungpay.gear.common.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import unnamed.GearManagerChecker;
import unnamed.HostManagerRequester;
import unnamed.HostRequestListener;
import unnamed.WpLogger;

/**
 * Installation of the watch app package (TPK) through the watch manager, and its progress as the
 * watch reports it ("download", "install_start", "install_success", "download_fail" messages).
 */
public class TpkUtils {
    private static final String TAG = "TpkUtils";

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_INSTALLING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;

    /** Named timer that fails the install when the watch does not report its end in time. */
    public static final String TIMER_CHECK_PA_VERSION = "checkPaVersion";
    private static final long INSTALL_TIMEOUT_MS = 30 * 60 * 1000L;

    private static final TpkUtils instance = new TpkUtils();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> timers = new HashMap<>();
    private volatile int installStatus = STATUS_IDLE;
    private volatile int downloadProgress = 0;

    public static TpkUtils getInstance() {
        return instance;
    }

    /**
     * Asks the watch manager to install the package at the uri (null: the package the watch
     * already downloaded). The result arrives later through setInstallStatus.
     */
    public void install(Context context, String uri) {
        installStatus = STATUS_INSTALLING;
        downloadProgress = 0;
        startTimer(TIMER_CHECK_PA_VERSION, INSTALL_TIMEOUT_MS, () -> {
            WpLogger.logWarning(TAG, "install timed out");
            installStatus = STATUS_FAILED;
        });
        HostManagerRequester.getInstance().requestInstallTpk(new HostRequestListener() {
            @Override
            public void onComplete(Object result) {
                WpLogger.logInfo(TAG, "install requested");
            }

            @Override
            public void onFailed(String errorCode, Object extra) {
                WpLogger.logWarning(TAG, "install request failed : " + errorCode);
                cancelTimer(TIMER_CHECK_PA_VERSION);
                installStatus = STATUS_FAILED;
            }
        }, uri == null ? "" : uri);
    }

    public void setInstallStatus(int status) {
        installStatus = status;
    }

    /** The install ended, well or not. */
    public boolean isInstallCompleted() {
        return installStatus == STATUS_SUCCESS || installStatus == STATUS_FAILED;
    }

    public boolean isInstallSuccessful() {
        return installStatus == STATUS_SUCCESS;
    }

    public void setDownloadProgress(int progress) {
        downloadProgress = progress;
    }

    /** 0 to 100. */
    public int getDownloadProgress() {
        return downloadProgress;
    }

    /** A Tizen watch reports the download progress of its package. */
    public boolean isSupportDownloadProgress() {
        return GearManagerChecker.isActivatedTizenOSPlugin();
    }

    private synchronized void startTimer(String name, long delayMs, Runnable action) {
        cancelTimer(name);
        Runnable timer = () -> {
            synchronized (TpkUtils.this) {
                timers.remove(name);
            }
            action.run();
        };
        timers.put(name, timer);
        handler.postDelayed(timer, delayMs);
    }

    public synchronized void cancelTimer(String name) {
        Runnable timer = timers.remove(name);
        if (timer != null) {
            handler.removeCallbacks(timer);
        }
    }
}
