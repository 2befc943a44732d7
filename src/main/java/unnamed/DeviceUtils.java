package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writer of the pay log ({@link Logger2#getPayLogFileName()} in the app's log folder). Lines go to a
 * ring file beside it (see {@link CyclingFileLogger2}); {@link #finish()} writes the ring out as
 * the log file, which the log dump then reads.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    // 5 MiB ring
    private static final int MAX_LOG_SIZE = 5 * 1024 * 1024;

    private static DeviceUtils payLogWriter;

    public final CyclingFileLogger2 logFile;

    public DeviceUtils(File file) {
        this.logFile = CyclingFileLogger2.getInstance(file.getAbsolutePath(), MAX_LOG_SIZE);
        open();
    }

    public static synchronized DeviceUtils getPayLogWriter(Context context) {
        if (payLogWriter == null) {
            payLogWriter = new DeviceUtils(Logger2.makeLogFile(context, Logger2.getPayLogFileName()));
        }
        return payLogWriter;
    }

    private void open() {
        try {
            logFile.open();
        } catch (IOException e) {
            Log.e(TAG, "open - ERROR: " + e);
        }
    }

    public void write(String message) {
        if (message == null) {
            return;
        }
        try {
            logFile.write(message.concat("\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "write - ERROR: " + e);
        }
    }

    /**
     * Writes what the ring holds into the log file (replacing the file). The ring stays open, so
     * logging goes on.
     */
    public synchronized void finish() {
        logFile.export();
    }

    /** Watch screens: true while the activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** True when both times fall on the same calendar day of the device's time zone. */
    /** A context that can still show UI: a live activity, or any other non-null context. */
    public static boolean isValid(Context context) {
        if (context instanceof android.app.Activity) {
            return isActivityAlive((android.app.Activity) context);
        }
        return context != null;
    }

    public static boolean isSameDay(long time1, long time2) {
        java.util.Calendar c1 = java.util.Calendar.getInstance();
        c1.setTimeInMillis(time1);
        java.util.Calendar c2 = java.util.Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(java.util.Calendar.YEAR) == c2.get(java.util.Calendar.YEAR)
                && c1.get(java.util.Calendar.DAY_OF_YEAR) == c2.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** Watch auto select: true when the top activity of the app's task is this app's. */
    public static boolean isNfcAppOnTop(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        return context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }

    /** Watch auto select: true when the card of aid is switched by counting field events. */
    public static boolean useFieldEventCount(String aid) {
        for (String fieldCountAid : CardSettings.getInstance().getFieldCountAids()) {
            if (fieldCountAid.equalsIgnoreCase(aid)) {
                return true;
            }
        }
        return false;
    }
}
