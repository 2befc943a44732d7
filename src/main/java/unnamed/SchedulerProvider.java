package unnamed;

/**
 * The schedulers screens and repositories subscribe their requests on: {@link #io()} and
 * {@link #background()} run blocking work off the main thread, {@link #mainThread()} delivers to
 * the views.
 */
public final class SchedulerProvider {

    private SchedulerProvider() {
    }

    /**
     * @return the scheduler for blocking I/O
     */
    public static Scheduler io() {
        return Schedulers.io();
    }

    /**
     * @return the scheduler for work that must not run on the main thread; the requests run this
     * way block on the network, so it is the I/O scheduler
     */
    public static Scheduler background() {
        return Schedulers.io();
    }

    /**
     * @return the scheduler that runs tasks on the Android main thread
     */
    public static Scheduler mainThread() {
        return Schedulers.mainThread();
    }
}
