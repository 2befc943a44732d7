package unnamed;

import java.util.concurrent.ThreadFactory;

import io.reactivex.internal.schedulers.RxThreadFactory;

/**
 * Schedules work on a new thread.
 */
public final class NewThreadScheduler extends Scheduler {

    public static final RxThreadFactory DEFAULT_THREAD_FACTORY;
    
    public final ThreadFactory threadFactory;

    static {
      // Priority comes from the rx2.newthread-priority system property, default 5, clamped to
      // 1..10. For example, 15 becomes 10 and 0 becomes 1.
      int priority = Math.max(1, Math.min(10, Integer.getInteger("rx2.newthread-priority", Thread.NORM_PRIORITY)));
      DEFAULT_THREAD_FACTORY = new RxThreadFactory("RxNewThreadScheduler", priority);
    }

    /** Creates a NewThreadScheduler with the default thread factory. */
    public NewThreadScheduler() {
        this(DEFAULT_THREAD_FACTORY);
    }
    
    /**
     * Constructs a NewThreadScheduler with the given thread factory.
     * @param threadFactory thread factory to use
     */
    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }
    
    @Override
    public Scheduler.Worker createWorker() {
        // Each call creates a separate NewThreadWorker using this scheduler's factory.
        return new NewThreadWorker(threadFactory);
    }
}
