/*
 * Sends SDK log messages to logcat and, when enabled, appends them to a text file under ppmt in
 * the app's external files directory. setSmpLogSetting sets the package name, test mode and file
 * logging. It must run before any file output, because writeLogToFile does nothing until sFilesDir
 * is set. The configuration and the open stream are static fields shared by all callers. File
 * output alternates between two names by the parity of sLogNameCnt: once a file passes the size
 * limit, writing switches to the other name and truncates it.
 */
package com.samsung.android.sdk.smp.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class SmpLog {
    private static final String TAG = "SmpLog";

    /**
     * Levels only choose the logcat call and the letter written to the file. They are never
     * compared as thresholds.
     */
    private static final int ERROR = 1;
    private static final int WARN = 2;
    private static final int INFO = 3;
    private static final int DEBUG = 4;
    private static final int VERBOSE = 5;
    private static final int HELP = 6;
    private static final String LOG_FILE_PATH = File.separator + "ppmt";
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes.
     */
    private static final long MAX_SIZE_LOG_FILE = 1024L * 1024L * 5L;

    /**
     * mLogEnabled gates logcat output, mFileLogEnabled gates file output, and mIsTestMode keeps
     * logcat on in enableLog.
     */
    private static boolean mLogEnabled = false;
    private static boolean mFileLogEnabled = false;
    private static boolean mIsTestMode = false;

    @Nullable
    private static String sFilesDir = null;
    /**
     * Only its parity matters for the file name. It grows by one at each rotation.
     */
    private static int sLogNameCnt = 0;
    @Nullable
    private static String sPkgname = null;

    @Nullable
    private static File sLogFile = null;
    @Nullable
    private static FileOutputStream sLogFileOutputStream = null;

    /**
     * hi and he always reach logcat, whatever mLogEnabled is, under the fixed SmpLog tag with the
     * caller's tag dropped. The file copy keeps the caller's tag and is marked H.
     */
    public static void hi(String tag, String msg) {
        Log.i(TAG, "[SMP] " + msg);

        if (mFileLogEnabled) {
            flog(HELP, tag, msg);
        }
    }

    public static void he(String tag, String msg) {
        Log.e(TAG, "[SMP] " + msg);

        if (mFileLogEnabled) {
            flog(HELP, tag, msg);
        }
    }

    /**
     * Verbose messages reach logcat only for packages with the test prefix, and they never go to
     * the file.
     */
    public static void v(String tag, String msg) {
        if (mLogEnabled && isSmpTestApp()) {
            log(VERBOSE, tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (mLogEnabled) {
            log(DEBUG, tag, msg);
        }

        if (mFileLogEnabled) {
            flog(DEBUG, tag, msg);
        }
    }

    public static void d(String tag, String scope, String msg) {
        // d("T", "S", "m") logs "[T] [S] m".
        final String decoratedMsg = "[" + scope + "] " + msg;
        d(tag, decoratedMsg);
    }

    public static void e(String tag, String msg) {

        if (mLogEnabled) {
            log(ERROR, tag, msg);
        }

        if (mFileLogEnabled) {
            flog(ERROR, tag, msg);
        }
    }

    public static void e(String tag, String scope, String msg) {
        final String decoratedMsg = "[" + scope + "] " + msg;
        e(tag, decoratedMsg);
    }

    public static void i(String tag, String msg) {
        if (mLogEnabled) {
            log(INFO, tag, msg);
        }

        if (mFileLogEnabled) {
            flog(INFO, tag, msg);
        }
    }

    public static void i(String tag, String scope, String msg) {
        final String decoratedMsg = "[" + scope + "] " + msg;
        i(tag, decoratedMsg);
    }

    public static void w(String tag, String msg) {
        if (mLogEnabled) {
            log(WARN, tag, msg);
        }
        if (mFileLogEnabled) {
            flog(WARN, tag, msg);
        }
    }

    public static void w(String tag, String scope, String msg) {
        final String decoratedMsg = "[" + scope + "] " + msg;
        w(tag, decoratedMsg);
    }

    private static void flog(int level, String tag, String msg) {
        StringBuilder sb = new StringBuilder();
        // Each file line holds the timestamp, level letter, pid, tid, [tag] and message, and ends
        // with a newline.
        sb.append(DateFormat.format("MM/dd/yy HH:mm:ss", System.currentTimeMillis())).append(' ');
        switch (level) {
            case ERROR:
                sb.append('E');
                break;
            case WARN:
                sb.append('W');
                break;
            case INFO:
                sb.append('I');
                break;
            case DEBUG:
                sb.append('D');
                break;
            case HELP:
                sb.append('H');
                break;
            default:
                sb.append('V');
                break;
        }
        sb.append(' ').append(android.os.Process.myPid())
                .append(' ').append(android.os.Process.myTid())
                .append(' ').append("[").append(tag).append("]").append(' ').append(msg).append('\n');
        writeLogToFile(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void log(int level, String tag, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(tag).append("] ")
                .append(msg);

        switch (level) {
            case ERROR:
                Log.e(TAG, sb.toString());
                break;
            case WARN:
                Log.w(TAG, sb.toString());
                break;
            case INFO:
                Log.i(TAG, sb.toString());
                break;
            case DEBUG:
                Log.d(TAG, sb.toString());
                break;
            // HELP writes nothing to logcat here because hi and he call Log directly.
            case HELP:
                break;
            case VERBOSE:
                Log.v(TAG, sb.toString());
                break;
        }
    }

    /**
     * Package "p" with count 3 gives "Smplog_p_1.txt". Without a package name it gives
     * "Smplog1.txt".
     */
    private static String getLogFileName() {
        return (!TextUtils.isEmpty(sPkgname)) ?
                ("Smplog_" + sPkgname + "_" + sLogNameCnt % 2 + ".txt") :
                ("Smplog" + sLogNameCnt % 2 + ".txt");
    }

    @Nullable
    private static String getLogFilePath(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and in that case no
        // path is returned.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            return null;
        }

        return externalFilesDir.getAbsolutePath() + LOG_FILE_PATH;
    }

    /**
     * Closes any previous stream and opens the current file in append mode. mkdir creates only the
     * last directory level.
     */
    private static boolean makeLogFile() {
        try {
            if (sLogFileOutputStream != null) {
                sLogFileOutputStream.close();
                sLogFileOutputStream = null;
            }

            File dir = new File(sFilesDir);
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    return false;
                }
            }

            final String filePath = sFilesDir + File.separator + getLogFileName();

            sLogFile = new File(filePath);
            sLogFileOutputStream = new FileOutputStream(sLogFile, true);

            // When file logging is on, this re-enters writeLogToFile. sLogFile is set by now and
            // the file exists, so that call appends instead of reopening.
            SmpLog.d(TAG, "Smp log file is created at " + filePath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void writeLogToFile(byte[] logbytes) {
        if (TextUtils.isEmpty(sFilesDir)) {
            return;
        }

        // A log file deleted from outside is detected by exists() and reopened on the next write.
        if (sLogFile == null || !sLogFile.exists()) {
            if (!makeLogFile()) {
                return;
            }
        }

        try {
            sLogFileOutputStream.write(logbytes);
            sLogFileOutputStream.flush();

            // The size is checked after each write, so a file can go past the limit by one line
            // before rotation.
            if (sLogFile.length() > MAX_SIZE_LOG_FILE) {
                sLogFileOutputStream.close();
                sLogFileOutputStream = null;
                remakeLogFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sLogFileOutputStream.close();
                // Clearing sLogFile makes the next write reopen the file through makeLogFile.
                sLogFile = null;
            } catch (Exception innerException) {
                innerException.printStackTrace();
            }
        }
    }

    /**
     * Called only after the size check has passed, so isOverWritten is true here. The counter
     * flips parity and the other file is opened without append, which discards its old content.
     */
    private static void remakeLogFile() {
        boolean isOverWritten = false;
        if (sLogFile.length() > MAX_SIZE_LOG_FILE) {
            isOverWritten = true;
        }

        if (isOverWritten) {
            ++sLogNameCnt;
        }

        final File file = new File(sFilesDir + File.separator + getLogFileName());
        try {
            // If opening fails, sLogFileOutputStream stays null and sLogFile still refers to the
            // previous file.
            sLogFileOutputStream = new FileOutputStream(file, !isOverWritten);
            sLogFile = file;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context is only reported through he and changes no settings. isSmpTest can turn
     * logcat on but false never turns it off. sFilesDir changes only when file logging is enabled.
     */
    public static void setSmpLogSetting(@Nullable Context context,
                                        boolean isSmpTest, boolean isFileLogable) {
        if (context == null) {
            he(TAG, "Fail to set log. context null");
            return;
        }

        sPkgname = context.getPackageName();
        mIsTestMode = isSmpTest;
        mLogEnabled = isSmpTest || mLogEnabled;
        mFileLogEnabled = isFileLogable;

        if (mFileLogEnabled) {
            sFilesDir = getLogFilePath(context);
        }
    }

    public static void enableLog(boolean enable) {
        // In test mode logcat stays on whatever enable is.
        mLogEnabled = mIsTestMode || enable;
    }

    private static boolean isSmpTestApp() {
        return !TextUtils.isEmpty(sPkgname) && sPkgname.startsWith("com.samsung.android.test.smp");
    }

    /**
     * Returns true when there is no external files dir, when the ppmt directory cannot be created
     * or written, or on any exception. As a side effect, the directory may be created here.
     */
    public static boolean isFileLogNotWritable(Context context) {
        try {
            final String filesDir = getLogFilePath(context);
            if (TextUtils.isEmpty(filesDir)) {
                return true;
            }

            File dir = new File(filesDir);
            if (!dir.exists()) {
                return !(dir.mkdir() && dir.canWrite());
            }

            return !dir.canWrite();
        } catch (Exception e) {
            return true;
        }
    }
}
