/*
 * Holds a task's outcome: lists of results and errors, a one-shot completion latch, the worker
 * thread, success and failure counts, elapsed time and a finished flag.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class TaskResult<T, U extends TaskResult<T, U>> implements Disposable {
    public final List<T> results = new SizeTrackingList<>();
    public final List<Throwable> errors = new SizeTrackingList<>();
    public final CountDownLatch doneSignal = new CountDownLatch(1);
    public Thread worker;
    public int successCount;
    public int failureCount;
    public long elapsedTime;
    public boolean finished;
}
