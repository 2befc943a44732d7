package unnamed;

/**
 * Runs a task later under a tag; the same as {@link TimeoutScheduler}.
 */
public final class TaskScheduler {

    private TaskScheduler() {
    }

    public static void runDelayed(String tag, long delayMillis, Runnable task) {
        TimeoutScheduler.schedule(tag, delayMillis, task);
    }

    public static void postDelayed(String tag, long delayMillis, Runnable task) {
        TimeoutScheduler.schedule(tag, delayMillis, task);
    }
}
