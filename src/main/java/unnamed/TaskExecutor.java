/*
 * Lazily creates one shared TaskExecutor that forwards main-thread posting, main-thread checks and
 * disk I/O work to a delegate, which starts out as a DefaultTaskExecutor. The two static Executor
 * fields wrap these calls so they can be passed wherever an Executor is expected. They look up the
 * singleton on every execute.
 */
package unnamed;

import java.util.concurrent.Executor;

public class TaskExecutor extends BaseTaskExecutor {
    public static final Executor diskIOExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            // The singleton is looked up at execute time, so work goes to whatever delegate is
            // current then.
            TaskExecutor.getInstance().executeOnDiskIO(runnable);
        }
    };
    public static volatile TaskExecutor instance;
    public static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            TaskExecutor.getInstance().postToMainThread(runnable);
        }
    };
    public BaseTaskExecutor defaultExecutor;
    public BaseTaskExecutor delegate;

    public TaskExecutor() {
        DefaultTaskExecutor defaultTaskExecutor = new DefaultTaskExecutor();
        // The same DefaultTaskExecutor is kept both as defaultExecutor and as the active delegate.
        this.defaultExecutor = defaultTaskExecutor;
        this.delegate = defaultTaskExecutor;
    }

    public static TaskExecutor getInstance() {
        // Double-checked locking: the volatile field makes a finished instance visible without the
        // lock, and the second null check inside the lock stops two threads from each constructing
        // one.
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                instance = new TaskExecutor();
            }
        }
        return instance;
    }

    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        this.delegate.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return this.delegate.isMainThread();
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        this.delegate.executeOnDiskIO(runnable);
    }
}
