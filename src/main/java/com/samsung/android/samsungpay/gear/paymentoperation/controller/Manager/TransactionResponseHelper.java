/*
 * Lazily creates one shared helper that starts a background HandlerThread and exposes a Handler on
 * its looper, so callers can post work off the main thread. It also builds a Handler on the
 * application's main looper, which needs a non-null application context on the first getInstance
 * call.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.Objects;

public class TransactionResponseHelper {

    private static TransactionResponseHelper instance;

    private final Handler workerHandler;
    private final Handler mainHandler;
    private HandlerThread workerThread;

    private TransactionResponseHelper() {
        workerThread = new HandlerThread("TransactionResponseWorkThread");
        // The thread must be started before getLooper so that its looper exists for the worker
        // Handler.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        Context applicationContext = MediatorHolder.getApplicationContext();
        // Fails fast with a NullPointerException, carrying this message, instead of failing later
        // inside getMainLooper.
        Objects.requireNonNull(applicationContext, "It is not expected that ApplicationContext is null here");
        mainHandler = new Handler(applicationContext.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one worker thread.
     */
    public static synchronized TransactionResponseHelper getInstance() {
        if (instance == null) {
            instance = new TransactionResponseHelper();
        }
        return instance;
    }

    public Handler getWorkerHandler() {
        return workerHandler;
    }
}
