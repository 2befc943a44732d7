package com.samsung.android.samsungpay.gear.common.log;

import android.app.Application;

import unnamed.FileLogger;
import unnamed.SpayLog;

/**
 * The payment framework's long-lived log: SpayLog lines go to the ring file of {@link FileLogger}
 * ("cf_log.txt"), which the log dump collects and the crash handler closes.
 */
public class LongLifeLog {
    public static void init(Application application) {
        SpayLog.setLogWriter(FileLogger.getInstance(application));
    }
}
