/*
 * Process-wide logger that appends UTF-8 text to a cycling log file in the app's log directory.
 * getInstance creates the single instance on first use from the application context; writeLog
 * appends, and rotateLog exports and closes the file, then replaces the instance with a freshly
 * opened one.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileLogger {
    public static FileLogger instance;
    public CyclingFileLogger logFile;
    public Context context = null;

    public FileLogger(Context context) {
        // The application context is kept so the singleton does not hold an Activity.
        this.context = context.getApplicationContext();
        File file = SpayLog.getLogFile(this.context, "cf_log.txt");
        // The size limit is 10485760 bytes, 10 × 1024 × 1024.
        this.logFile = CyclingFileLogger.getInstance(file.getAbsolutePath(), 10485760);
        try {
            this.logFile.open();
        } catch (IOException e) {
            Log.e("FileLogger", "Constructor - ERROR: " + e);
        }
    }

    /**
     * Synchronized so concurrent first calls create just one instance.
     */
    public synchronized static FileLogger getInstance(Context context) {
        if (instance == null) {
            instance = new FileLogger(context);
        }

        return instance;
    }

    public void writeLog(String input) {
        try {
            logFile.write(input.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("FileLogger", "addLog - ERROR: " + e);
        }
    }

    public void rotateLog() {
        try {
            logFile.export();
            logFile.close();
            // Callers holding the old instance keep the closed file; only getInstance returns the
            // new one.
            FileLogger.instance = new FileLogger(context);
        } catch (IOException e) {
            Log.e("FileLogger", "saveToFile - ERROR: " + e);
        }
    }
}
