package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.Map;

/**
 * Mock mode: the app runs without a watch and without the watch manager app, and the answers
 * they would give come from the mock configuration. The configuration is the preference file
 * "mock_config": "mock_enabled" (boolean) switches the mode on, every string entry is handed to
 * the mock answers (e.g. "gwplugin", the watch plugin package the watch manager would name).
 * {@link #check()} reads the switch at start; the mode holds for the process.
 */
public class MockModeChecker {
    private static final String TAG = "MockModeChecker";
    public static final String PREF_FILE = "mock_config";
    public static final String KEY_ENABLED = "mock_enabled";
    public static final String KEY_PLUGIN = "gwplugin";
    /** Plugin named when the configuration names none: the Wear OS watch plugin. */
    private static final String DEFAULT_PLUGIN = "com.samsung.wearable.watch6plugin";
    /** Time the mocked watch manager takes to answer a request. */
    private static final long TASK_DELAY_MS = 1000L;

    private static Boolean mockMode;
    private static Handler handler;

    /** Receives a mocked answer. */
    public interface MessageCallback {
        void onMessage(Message msg);
    }

    private static SharedPreferences prefs() {
        Context context = MediatorHolder.getApplicationContext();
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Whether the configuration switches mock mode on. */
    public static boolean isMockConfigured() {
        try {
            return prefs().getBoolean(KEY_ENABLED, false);
        } catch (Exception e) {
            WpLogger.logWarning(TAG, "mock config not readable: " + e);
            return false;
        }
    }

    /** Reads the switch; called once the application is up. */
    public static synchronized void check() {
        mockMode = isMockConfigured();
        WpLogger.logInfo(TAG, "mock mode : " + mockMode);
    }

    public static synchronized boolean isMockMode() {
        if (mockMode == null) {
            check();
        }
        return mockMode;
    }

    public static boolean isMockEnabled() {
        return isMockMode();
    }

    /** Delivers the mocked answer (the configuration's values) after the delay. */
    public static void postDelayed(long delayMs, MessageCallback callback) {
        handler().postDelayed(() -> callback.onMessage(createMockMessage()), delayMs);
    }

    /**
     * Runs the task after the time the mocked watch manager takes to answer; the request code
     * {@code what} is the token of the posted task.
     */
    public static void scheduleTask(int what, Runnable task) {
        handler().postAtTime(task, Integer.valueOf(what), SystemClock.uptimeMillis() + TASK_DELAY_MS);
    }

    private static Message createMockMessage() {
        Bundle data = new Bundle();
        data.putString(KEY_PLUGIN, DEFAULT_PLUGIN);
        try {
            for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
                if (entry.getValue() instanceof String) {
                    data.putString(entry.getKey(), (String) entry.getValue());
                }
            }
        } catch (Exception e) {
            WpLogger.logWarning(TAG, "mock config not readable: " + e);
        }
        Message msg = Message.obtain();
        msg.setData(data);
        return msg;
    }
}
