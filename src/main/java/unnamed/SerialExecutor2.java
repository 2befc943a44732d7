/*
 * Runs tasks one at a time, each on the executor it was submitted with. If none is active, execute
 * starts the task at once; otherwise it queues the task with its executor. Each task is wrapped in
 * a CloseAfterRunTask given this instance, and scheduleNext takes the next queued task or clears
 * the active flag when the queue is empty. Static runNext and getRunningThread give outside code
 * access to scheduleNext and the running-thread reference.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

@KeepForSdk
public class SerialExecutor2 {
    public boolean active;
    public final Object lock = new Object();
    public final Queue<ExecutorTaskHolder> tasks = new ArrayDeque<>();
    public final AtomicReference<Thread> runningThread = new AtomicReference<>();

    public SerialExecutor2() {
    }

    // Runs the task now if nothing is running, otherwise queues it behind the current one.
    @KeepForSdk
    public void execute(@RecentlyNonNull final Executor executor, @RecentlyNonNull Runnable task) {
        synchronized (this.lock) {
            if (active) {
                tasks.add(new ExecutorTaskHolder(executor, task, null));
                return;
            } else {
                active = true;
            }
        }
        // Dispatch happens outside the lock, so executor.execute never runs while the lock is
        // held.
        executeTask(executor, task);
    }

    public final void executeTask(Executor executor, Runnable task) {
        CloseAfterRunTask newTask = new CloseAfterRunTask(this, task);
        try {
            executor.execute(newTask);
        } catch (RejectedExecutionException e) {
            // A rejected task is dropped and the next one is tried, so active does not stay true
            // with nothing running.
            scheduleNext();
        }
    }

    public final void scheduleNext() {
        ExecutorTaskHolder next;
        synchronized (lock) {
            if(tasks.isEmpty()) {
                active = false;
                return;
            }
            next = tasks.remove();
        }
        // The task is taken under the lock but started after the lock is released.
        this.executeTask(next.executor, next.task);
    }

    public static AtomicReference getRunningThread(SerialExecutor2 e) {
        return  e.runningThread;
    }

    public static void runNext(SerialExecutor2 e) {
        e.scheduleNext();
    }
}
