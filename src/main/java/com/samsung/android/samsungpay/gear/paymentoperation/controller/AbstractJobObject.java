package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.WpLogger;

/**
 * A piece of work that runs off the caller's thread. Jobs share one thread and run in the order
 * they were started; a job that throws is logged and the next one still runs.
 */
public abstract class AbstractJobObject {
    private static final String TAG = "AbstractJobObject";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "PaymentOperationJob"));

    public abstract void doJob();

    public void start() {
        EXECUTOR.execute(() -> {
            try {
                doJob();
            } catch (RuntimeException e) {
                WpLogger.logError(TAG, getClass().getName() + " failed: " + e);
            }
        });
    }
}
