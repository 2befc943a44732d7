package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a named job up to maxAttempts times, intervalMs apart, on the main looper. The first
 * attempt runs at once. An attempt that returns true ends the job; cancel(key) ends it from
 * outside (e.g. when an asynchronous answer arrives). When all attempts are used up and another
 * interval has passed without either, onTimeout() is called. Scheduling a key again replaces the
 * running job of that key.
 */
public final class RetryScheduler {
    public static final String TAG = "RetryScheduler";

    public interface Callback {
        /** Returns true when the job is finished and needs no further attempt. */
        boolean onAttempt(int retryCount);

        void onTimeout();
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> jobs = new HashMap<>();

    private RetryScheduler() {
    }

    public static void schedule(final String key, final int maxAttempts, final long intervalMs, final Callback callback) {
        cancel(key);
        Runnable job = new Runnable() {
            private int attempt = 0;

            @Override
            public void run() {
                synchronized (jobs) {
                    if (jobs.get(key) != this) {
                        return;
                    }
                }
                if (attempt >= maxAttempts) {
                    synchronized (jobs) {
                        jobs.remove(key);
                    }
                    WpLogger.logInfo(TAG, key + " timed out after " + attempt + " attempts");
                    callback.onTimeout();
                    return;
                }
                int current = attempt++;
                if (callback.onAttempt(current)) {
                    synchronized (jobs) {
                        if (jobs.get(key) == this) {
                            jobs.remove(key);
                        }
                    }
                    return;
                }
                boolean stillScheduled;
                synchronized (jobs) {
                    stillScheduled = jobs.get(key) == this;
                }
                if (stillScheduled) {
                    handler.postDelayed(this, intervalMs);
                }
            }
        };
        synchronized (jobs) {
            jobs.put(key, job);
        }
        handler.post(job);
    }

    public static void cancel(String key) {
        Runnable job;
        synchronized (jobs) {
            job = jobs.remove(key);
        }
        if (job != null) {
            handler.removeCallbacks(job);
        }
    }

    public static boolean isScheduled(String key) {
        synchronized (jobs) {
            return jobs.containsKey(key);
        }
    }
}
