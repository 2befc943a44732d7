/*
 * Runs callbacks in submission order on the single worker thread of a single-thread executor,
 * shared through the lazily created, synchronized getInstance. Before the first callback the
 * worker thread gets a Looper, so callbacks can create handlers.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTaskRunner {
    private static BackgroundTaskRunner instance;

    private final ExecutorService executor;

    private int counter = 0;

    public interface TaskCallback {
        void onTaskRun();
    }

    public BackgroundTaskRunner() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized BackgroundTaskRunner getInstance() {
        if (instance == null) {
            instance = new BackgroundTaskRunner();
        }
        return instance;
    }

    public void runOnBackground(final TaskCallback callback) {
        // This Thread is never started; the executor calls its run method on its own worker
        // thread.
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                // Looper.prepare throws if the thread already has a Looper, so the counter limits
                // it to this instance's first task.
                if (counter == 0) {
                    Looper.prepare();
                }
                counter++;
                callback.onTaskRun();
            }
        });
    }
}
