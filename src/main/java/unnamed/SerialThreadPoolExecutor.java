package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_common.zzau;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor that runs submitted tasks on a shared thread pool sized to the number of processors.
 * Tasks submitted from a thread that is already draining its local queue are executed serially.
 */
@KeepForSdk
public class SerialThreadPoolExecutor extends zzau {

    /**
     * Per-thread queue of serial tasks. It is null unless runWithLocalQueue ran on the thread, and
     * drainQueue rejects null.
     */
    public static final ThreadLocal<Deque<Runnable>> taskQueue = new ThreadLocal<>();
    public final ThreadPoolExecutor executor;

    public SerialThreadPoolExecutor() {
        ThreadFactory defaultFactory = Executors.defaultThreadFactory();
        int numOfCores = Runtime.getRuntime().availableProcessors();
        // Core and maximum are both the processor count, and the queue is unbounded, so surplus
        // tasks wait instead of adding threads. With 8 processors there are at most 8 threads.
        executor =
                new ThreadPoolExecutor(
                        numOfCores, numOfCores, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadFactoryWrapper(defaultFactory));
        // Lets even core threads end after 60 idle seconds.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    @RecentlyNonNull
    public final ExecutorService zzb() {
        return executor;
    }

    @Override
    @RecentlyNonNull
    public final Object zza() {
        return executor;
    }

    /**
     * Executes a command either on the pool or on the current thread, if the current thread
     * already has a local queue (set up by runWithLocalQueue). The tasks will be processed
     * in FIFO order serially.
     *
     * @param command the runnable task
     */
    @Override
    public final void execute(@RecentlyNonNull Runnable command) {
        final Deque<Runnable> existingQueue = taskQueue.get();
        // Size 0 runs the command inline now, and size 1 queues it behind the task running on this
        // thread. Deeper queues go to the pool.
        if (existingQueue != null && existingQueue.size() <= 1) {
            drainQueue(existingQueue, command);
        } else {
            executor.execute(() -> SerialThreadPoolExecutor.drainQueue(taskQueue.get(), command));
        }
    }

    /** Helper method to walk and process any serial tasks on this thread's local queue.*/
    public static void drainQueue(Deque<Runnable> queue, Runnable initialTask) {
        Preconditions.checkNotNull(queue);
        Runnable task = initialTask;
        // The task is added before the size check, so a queue already holding a running task just
        // keeps it for that loop to run.
        queue.add(task);
        if (queue.size() > 1) {
            // Tasks are already running, return
            return;
        }
        do {
            task.run();
            // The running task is removed only after it finishes, so tasks it submits see a busy
            // queue and wait instead of recursing.
            queue.removeFirst();
            task = queue.peekFirst();
        } while (task != null);
    }

    public static final void runWithLocalQueue(Runnable runnable) {
        // Replaces any queue this thread already had.
        taskQueue.set(new ArrayDeque<>());
        runnable.run();
    }
}
