package unnamed;

/**
 * Runs a task later under a tag; the same as {@link TimeoutScheduler}.
 */
public final class DelayedExecutor {

    private DelayedExecutor() {
    }

    public static void postDelayed(String tag, long delayMillis, Runnable task) {
        TimeoutScheduler.schedule(tag, delayMillis, task);
    }
}
