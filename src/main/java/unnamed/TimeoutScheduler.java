package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs a task on the main thread after a delay, under a tag: scheduling again with the same tag
 * replaces the pending task, and {@link #cancel(String)} drops it.
 */
public final class TimeoutScheduler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TimeoutScheduler() {
    }

    /**
     * Runs task after delayMillis, replacing a task still pending under the same tag.
     */
    public static void schedule(String tag, long delayMillis, Runnable task) {
        HANDLER.removeCallbacksAndMessages(tag);
        HANDLER.postAtTime(task, tag, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * Drops the task pending under tag, if any.
     */
    public static void cancel(String tag) {
        HANDLER.removeCallbacksAndMessages(tag);
    }
}
