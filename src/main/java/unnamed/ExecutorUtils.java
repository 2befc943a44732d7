/*
 * Threading helpers: a pool whose threads set their own Android priority, a wrapper that runs a
 * Callable on an executor and posts the result through a Handler, and a blocking submit with a
 * timeout.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ExecutorUtils {
    public static class PriorityThreadFactory implements ThreadFactory {

        public String name;
        public int priority;

        public PriorityThreadFactory(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each thread gets the same name; the priority is held until the thread runs.
            return new PriorityThread(r, name, priority);
        }

        public static class PriorityThread extends Thread {
            public final int priority;

            public PriorityThread(Runnable runnable, String str, int i) {
                super(runnable, str);
                this.priority = i;
            }

            @Override
            public void run() {
                // Process.setThreadPriority acts on the calling thread, so it is applied here,
                // inside the new thread, before the task body.
                android.os.Process.setThreadPriority(this.priority);
                super.run();
            }
        }

    }

    public static ThreadPoolExecutor createPriorityThreadPool(String name, int priority, int keepAliveTime) {
        ThreadFactory factory = new PriorityThreadFactory(name, priority);
        // With core size 0, maximum 1 and an unbounded queue, the first task starts one worker,
        // later tasks wait behind it and run in order, and the worker exits after keepAliveTime ms
        // idle.
        ThreadPoolExecutor priorityThreadPool = new ThreadPoolExecutor(0, 1, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), factory);
        // ThreadPoolExecutor throws IllegalArgumentException here unless keepAliveTime is above 0.
        priorityThreadPool.allowCoreThreadTimeOut(true);
        return priorityThreadPool;
    }


    public static class CallbackRunnable<T> implements Runnable {
        public Callable<T> callable;
        public ResultCallback3<T> callback;
        public Handler handler;

        public CallbackRunnable(Handler handler, Callable<T> callable, ResultCallback3<T> callback) {
            this.callable = callable;
            this.callback = callback;
            this.handler = handler;
        }

        public void run() {
            T call = null;
            try {
                // Any exception from the callable is dropped and the result stays null, so the
                // callback cannot tell a failure from a null result.
                call = this.callable.call();
            } catch (Exception e) {

            }

            final ResultCallback3<T> resultCallback = this.callback;
            final T callbackResult = call;
            // The callback is always delivered on the handler's thread, never on the executor
            // thread.
            this.handler.post(new Runnable() {
                public void run() {
                    resultCallback.accept(callbackResult);
                }
            });
        }
    }

    public static <T> void executeWithCallback(Executor executor, Callable<T> callable, ResultCallback3<T> callback) {
        Handler handler = MainThread.getHandler();
        executor.execute(new CallbackRunnable<>(handler, callable, callback));
    }


    /**
     * Blocks the caller for up to timeout milliseconds. A failure inside the callable arrives as a
     * RuntimeException that wraps the ExecutionException. Interruption and timeout both come out
     * as an undeclared InterruptedException, the timeout one with the message "timeout". The
     * future is not cancelled, so the task may keep running.
     */
    public static <T> T submitWithTimeout(ExecutorService executorService, Callable<T> callable, int timeout) {
        try {
            Future<T> future = executorService.submit(callable);
            try {
                return future.get((long) timeout, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                throw new RuntimeException(e);
            } catch (InterruptedException e) {
                throw e;
            } catch (TimeoutException e) {
                throw new InterruptedException("timeout");
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
