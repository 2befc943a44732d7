package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's start-up work off the main thread: the registered context tasks of
 * AppContextHolder. The callback hears on the main thread whether it went through.
 */
public class TaskManager {
    private static final TaskManager sInstance = new TaskManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    /** Result of a submitted run. */
    public interface TaskCallback {
        void onSuccess(Object data);

        void onFailure(String error);
    }

    public static TaskManager getInstance() {
        return sInstance;
    }

    public void submit(final TaskCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppContextHolder.reinit();
                    post(callback, true, AppContextHolder.getContext());
                } catch (RuntimeException e) {
                    post(callback, false, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void post(final TaskCallback callback, final boolean ok, final Object data) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure((String) data);
                }
            }
        });
    }
}
