package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writer of the app log ({@link Logger2#getPushLogFileName()} in the app's log folder), which gets
 * every formatted log line. Lines go to a ring file beside it (see {@link CyclingFileLogger2});
 * {@link #finish()} writes the ring out as the log file.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    // 5 MiB ring
    private static final int MAX_LOG_SIZE = 5 * 1024 * 1024;

    private static AppUtils pushLogWriter;

    public final CyclingFileLogger2 logFile;

    public AppUtils(File file) {
        this.logFile = CyclingFileLogger2.getInstance(file.getAbsolutePath(), MAX_LOG_SIZE);
        open();
    }

    public static synchronized AppUtils getPushLogWriter(Context context) {
        if (pushLogWriter == null) {
            pushLogWriter = new AppUtils(Logger2.makeLogFile(context, Logger2.getPushLogFileName()));
        }
        return pushLogWriter;
    }

    private void open() {
        try {
            logFile.open();
        } catch (IOException e) {
            Log.e(TAG, "open - ERROR: " + e);
        }
    }

    /**
     * The line is written as given; the caller ends it with a line break.
     */
    public void write(String line) {
        if (line == null) {
            return;
        }
        try {
            logFile.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "write - ERROR: " + e);
        }
    }

    /**
     * Writes what the ring holds into the log file (replacing the file). The ring stays open.
     */
    public synchronized void finish() {
        logFile.export();
    }
}
