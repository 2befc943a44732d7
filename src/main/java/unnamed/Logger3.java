package unnamed;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logging of the identification SDK: lines go to every installed logger; with none installed
 * nothing is logged.
 */
public final class Logger3 {
    public static final String TAG = "IdentHub";

    /**
     * Where log lines go.
     */
    public interface LogSink {
        void log(int priority, String message, Throwable throwable);
    }

    /**
     * Writes to logcat under the SDK's tag.
     */
    public static class DefaultLogger implements LogSink {
        @Override
        public void log(int priority, String message, Throwable throwable) {
            String text = throwable != null ? message + "\n" + Log.getStackTraceString(throwable) : message;
            Log.println(priority, TAG, text);
        }
    }

    public static final List<LogSink> sinks = new CopyOnWriteArrayList<>();

    private Logger3() {
    }

    public static void install(LogSink sink) {
        if (sink != null) {
            sinks.add(sink);
        }
    }

    public static void log(String message) {
        for (LogSink sink : sinks) {
            sink.log(Log.DEBUG, message, null);
        }
    }

    public static void logError(Throwable throwable, String message) {
        for (LogSink sink : sinks) {
            sink.log(Log.ERROR, message, throwable);
        }
    }
}
