package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task once on the main looper after a delay. Tasks are keyed by tag: a new task for a tag
 * that still has one pending replaces it, so a burst of requests runs the work once.
 */
public final class DelayedTaskRunner {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> pending = new HashMap<>();

    private DelayedTaskRunner() {
    }

    public static void runDelayed(final String tag, long delayMs, final Runnable task) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (pending.get(tag) != this) {
                        return;
                    }
                    pending.remove(tag);
                }
                task.run();
            }
        };
        Runnable previous;
        synchronized (pending) {
            previous = pending.put(tag, wrapper);
        }
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        handler.postDelayed(wrapper, delayMs);
    }

    public static void cancel(String tag) {
        Runnable previous;
        synchronized (pending) {
            previous = pending.remove(tag);
        }
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
    }
}
