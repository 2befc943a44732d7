/*
 * Factories for a named executor that runs one maximum-priority thread at a time, and for an
 * asynchronous Handler on the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    // 新建特定名字的单线程池，空闲15秒后线程退出
    public static ThreadPoolExecutor newThreadPool(final String name) {
        ThreadFactory factory = r -> newNamedThread(name, r);
        // Core size 0 with an unbounded queue means at most one worker ever runs: tasks wait in
        // order instead of being rejected, and a worker starts whenever the pool has none.
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(), factory);
        threadPool.allowCoreThreadTimeOut(true);
        return threadPool;
    }

    // 新建特定名字的线程（优先级最高）
    public static Thread newNamedThread(String name, Runnable runnable) {
        Thread newThread = new Thread(runnable, name);
        newThread.setPriority(Thread.MAX_PRIORITY);
        return newThread;
    }

    // 主线程Looper上的异步Handler
    public static Handler mainHandler() {
        return HandlerFactory.createAsyncHandler(Looper.getMainLooper());
    }

    public static class HandlerFactory {
        public static Handler createAsyncHandler(Looper looper) {
            // Messages from this Handler are asynchronous, so sync barriers on the main looper do
            // not hold them back.
            return Handler.createAsync(looper);
        }

    }

}
