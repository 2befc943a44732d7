package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide holder of the application context of the watch build. The Application attaches
 * itself through a ContextTask; reinit() runs the registered tasks again (after a reset).
 */
public class AppContextHolder {
    public static final String TAG = "AppContextHolder";

    private static volatile Context sContext;
    private static volatile Callbacks sCallbacks;
    private static final List<ContextTask> sInitTasks = new CopyOnWriteArrayList<ContextTask>();

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
        Callbacks callbacks = sCallbacks;
        if (callbacks != null) {
            callbacks.onContextAttached(context);
        }
    }

    public static void addInitTask(ContextTask task) {
        if (task != null && !sInitTasks.contains(task)) {
            sInitTasks.add(task);
        }
    }

    public static void reinit() {
        for (ContextTask task : sInitTasks) {
            task.run();
        }
    }

    public static void setCallbacks(Callbacks callbacks) {
        sCallbacks = callbacks;
    }

    /** Told each time a context is attached. */
    public abstract static class Callbacks {
        public void onContextAttached(Context context) {
            Log.d(TAG, "context attached: " + context);
        }
    }
}
