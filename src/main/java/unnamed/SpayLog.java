/*
 * Static logging facade. Each level has its own on/off flag, and each message is normalized, then
 * prefixed with the calling method and line. It is printed to the Android log under the tag
 * SPAYCF.<class> and, when a FileLogger has been installed, also written to that logger as a
 * timestamped line. LogImpl does the formatting and output and reuses a single Calendar under a
 * lock. endLogger asks the installed writer to rotate its log.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Calendar;

@SuppressLint({"LogNotTimber"})
public class SpayLog {
    public static final String TAG = "wy1";
    private static final String TC = "SPAYCF.";
    // This is an Android log priority. While isDebug returns true it is 4 (INFO), so debug()
    // messages print at INFO level; otherwise it would be 3 (DEBUG).
    public static final int debugLevel = (isDebug() ? 4 : 3);

    public static boolean verboseEnabled = isDebug();
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean warnEnabled = true;

    public static final Calendar calendar = Calendar.getInstance();
    public static FileLogger logWriter = null;

    public static boolean isDebug() {
        return true;
    }


    public static void setLogWriter(FileLogger writer) {
        // A null writer is ignored, so this method cannot clear a writer that is already
        // installed.
        if (writer == null) {
            return;
        }

        synchronized (SpayLog.class) {
            logWriter = writer;
        }
    }

    public static void verbose(String mClassName, String message) {
        if (!verboseEnabled) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            // Ignore nulls
            message = "";
        }

        LogImpl.logVerbose(TC.concat(mClassName), message);
    }

    public static void debug(String mClassName, String message) {
        if (!debugEnabled) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            // Ignore nulls
            message = "";
        }

        LogImpl.printLog(debugLevel, TC.concat(mClassName), message);
    }

    public static void info(String mClassName, String message) {
        if (!infoEnabled) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            // Ignore nulls
            message = "";
        }

        LogImpl.printLog(Log.INFO, TC.concat(mClassName), message);
    }

    public static void warn(String mClassName, String message) {
        if (!warnEnabled) {
            return;
        }
        // For example, "a<b>\nc" becomes "abc". "\r\n" is removed before "\n", and a lone "\r" is
        // kept.
        if (TextUtils.isEmpty(message)) {
            // Ignore nulls
            message = "";
        } else {
            // Strip angle brackets and line breaks.
            message = message.replace("<", "")
                             .replace(">", "")
                             .replace("\r\n", "")
                             .replace("\n", "");
        }

        LogImpl.printLog(Log.WARN, TC.concat(mClassName), message);
    }

    public static void error(String mClassName, String message) {
        if (!errorEnabled) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            // Ignore nulls
            message = "";
        }

        LogImpl.printLog(Log.ERROR, TC.concat(mClassName), message);
    }

    public static void error(String mClassName, Throwable e) {
        // The message is empty, so only the stack trace text carries information.
        errorWithThrowable(mClassName, "", e);
    }

    public static void errorWithThrowable(String mClassName, String message, Throwable e) {
        if (!errorEnabled) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            // Ignore nulls
            message = "";
        }

        LogImpl.printLog(Log.ERROR, TC.concat(mClassName), message);
        // This is a second entry for the stack trace. It is empty when the throwable is null or an
        // UnknownHostException is in its cause chain.
        LogImpl.printLog(Log.ERROR, TC.concat(mClassName), getStackTraceText(e));
    }

    public static void endLogger() {
        // Logged directly with Log.e, which bypasses the level flags and the file writer.
        Log.e(TC, "endLoggerAndMakeFile");
        FileLogger logWriter = getLogWriter();
        if (logWriter != null) {
            logWriter.rotateLog();
        }
    }

    public static class LogImpl {
        /**
         * Indexed by Android log priority (VERBOSE=2 through ASSERT=7): WARN=5 maps to "W". Slots
         * 0 and 1 are placeholders.
         */
        public static final String[] LEVEL_NAMES = {"_", "_", "V", "D", "I", "W", "E", "A"};

        public static StringBuffer appendMillis(StringBuffer word, int millis) {
            // Pads to three digits: 7 gives "007" and 45 gives "045".
            if (millis < 10) {
                word.append("00");
            } else if (millis < 100) {
                word.append('0');
            }

            return word.append(millis);
        }


        public static StringBuffer appendPadded2(StringBuffer word, int number) {
            // Pads to at least two digits: 5 gives "05". Values of 100 or more are appended in
            // full.
            if (number < 10) {
                word.append('0');
            }

            return word.append(number);
        }

        public static String withCallerInfo(String message) {
            StackTraceElement[] stackTraceElementArray = Thread.currentThread().getStackTrace();
            // Frame 5 is the method that called the public SpayLog entry point, which holds only
            // at the fixed depth of getStackTrace → withCallerInfo → printLog/logVerbose → SpayLog
            // level method. Calling printLog directly reports a different frame.
            StackTraceElement caller = stackTraceElementArray[5];
            return "[" + caller.getMethodName() + '>' + caller.getLineNumber() + "]" + message;
        }

        public static void logVerbose(String mClassName, String message) {
            message = withCallerInfo(message);
            int type = Log.VERBOSE;
            writeToFile(LEVEL_NAMES[type], mClassName, message);
            Log.v(mClassName, message);
        }

        public static void printLog(int type, String mClassName, String message) {
            message = withCallerInfo(message);

            // The file line and the Android log line get the same caller-prefixed message.
            writeToFile(LEVEL_NAMES[type], mClassName, message);
            Log.println(type, mClassName, message);
        }

        /**
         * Synchronized because every call reuses the single shared Calendar; interleaved calls
         * would mix up timestamp fields.
         */
        public synchronized static void writeToFile(String level, String mClassName, String message) {
            getCalendar().setTimeInMillis(System.currentTimeMillis());
            // Calendar.MONTH is zero-based, so 1 is added to print March as 03.
            int ndx = getCalendar().get(Calendar.MONTH) + 1;
            int mday = getCalendar().get(Calendar.DATE);
            int hour = getCalendar().get(Calendar.HOUR_OF_DAY);
            int min = getCalendar().get(Calendar.MINUTE);
            int sec = getCalendar().get(Calendar.SECOND);
            int ms = getCalendar().get(Calendar.MILLISECOND);
            StringBuffer word = new StringBuffer();
            appendPadded2(word, ndx).append('-');
            appendPadded2(word, mday).append(' ');
            appendPadded2(word, hour).append(':');
            appendPadded2(word, min).append(':');
            appendPadded2(word, sec).append('.');
            appendMillis(word, ms).append(' ');
            // The timestamp is built even when no writer is installed. The resulting line looks
            // like "03-07 09:05:04.007 1234-5678 D/SPAYCF.Foo: [run>42]msg".
            if (getLogWriter() != null) {
                String logLine = word.append(android.os.Process.myPid()).append('-').append(android.os.Process.myTid())
                        .append(' ').append(level).append('/')
                        .append(mClassName).append(": ").append(message)
                        .append("\n").toString();
                getLogWriter().writeLog(logLine);
            }
        }
    }

    public static String getStackTraceText(Throwable throwable) {
        if (throwable == null) return "";

        Throwable tmpThrowable = throwable;
        // If any link in the cause chain is an UnknownHostException, no trace is returned at all.
        while (tmpThrowable != null) {
            if (tmpThrowable instanceof UnknownHostException)
                return "";
            tmpThrowable = tmpThrowable.getCause();
        }

        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        throwable.printStackTrace(pw);
        return errors.toString();
    }

    public static File getLogFile(Context context, String file) {
        File dir = new File(context.getFilesDir(), "log");
        if (!dir.exists()) {
            // A failed mkdirs is logged and execution continues, so creating the file below may
            // then fail.
            try {
                Log.d(TAG, "make dir : " + dir.getAbsolutePath());
                if (!dir.mkdirs()) {
                    throw new RuntimeException("mkdir failed");
                }
            } catch (Exception e) {
                SpayLog.error(TAG, e.getMessage());
            }
        }
        File f = new File(dir, file);
        if (!f.exists()) {
            try {
                if (!f.createNewFile()) {
                    throw new RuntimeException("createNewFile failed");
                }
            } catch (IOException e) {
                SpayLog.error(TAG, e.getMessage());
            }
        }

        // Returns a new File for the same path whether or not creation succeeded.
        return new File(dir, file);
    }

    public static Calendar getCalendar() {
        return calendar;
    }

    public static FileLogger getLogWriter() {
        return logWriter;
    }
}
