/*
 * Runs a task on a pool of five background threads and hands its return value to a callback on the
 * main thread. runAsync returns an AsyncResult at once. The caller then attaches a ResultCallback
 * with setCallback, which releases the ready semaphore that deliver waits on. If no callback is
 * set within 100 ms of the task finishing, the result is dropped.
 */
package com.samsung.android.samsungpay.gear.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {
    /**
     * Callbacks are posted to the main looper, so onDone always runs on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most five tasks run at once; any more wait in the pool's queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(5);

    public static AsyncResult runAsync(AsyncTask2 task) {
        final AsyncResult result = new AsyncResult();
        Runnable resultTask = new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; if task.run throws, deliver is never reached and no
                // callback fires.
                final Object ret = task.run();
                result.deliver(ret);
            }
        };
        executor.execute(resultTask);
        return result;
    }

    public static class AsyncResult {
        public final Object lock = new Object();
        public final Semaphore started = new Semaphore(0);
        public final Semaphore ready = new Semaphore(0);

        public ResultCallback callback;
        public boolean done = false;

        /**
         * Called on the worker thread, so the wait in awaitReady blocks that pool thread, not the
         * UI.
         */
        public void deliver(final Object ret) {
            awaitReady();

            if(callback!=null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDone(ret);
                    }
                });
            }
        }

        public AsyncResult setCallback(ResultCallback callback) {
            this.callback=callback;
            ready.release();
            return this;
        }

        // Waits briefly for a callback to be set before delivering.
        public void awaitReady() {
            try {
                // The tryAcquire result is not checked. After the timeout, deliver goes on anyway,
                // and a callback that is still null means nothing is posted.
                ready.tryAcquire(1,100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onDone(T response);
    }

    public abstract static class AsyncTask2<T> {
        public abstract T run();
    }
}
