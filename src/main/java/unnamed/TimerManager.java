package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Named one-shot timers on the main thread. Starting a timer under a running name replaces it; a
 * timer stops being running once it has fired.
 */
public class TimerManager {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> timers = new HashMap<>();

    public static synchronized void start(final String name, int delayMs, final Runnable task) {
        stop(name);
        Runnable fire = new Runnable() {
            @Override
            public void run() {
                synchronized (TimerManager.class) {
                    if (timers.get(name) != this) {
                        return;
                    }
                    timers.remove(name);
                }
                task.run();
            }
        };
        timers.put(name, fire);
        handler.postDelayed(fire, delayMs);
    }

    public static synchronized void stop(String name) {
        Runnable fire = timers.remove(name);
        if (fire != null) {
            handler.removeCallbacks(fire);
        }
    }

    public static synchronized boolean isRunning(String name) {
        return timers.containsKey(name);
    }
}
