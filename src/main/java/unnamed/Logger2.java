/*
 * Sends app log messages to Android logcat and, when a writer has been registered, to a log file,
 * under tags prefixed with "[WP]". Each level method checks its static switch, turns an empty
 * message into "", and hands off to FileLogPrinter.logPrint. logPrint adds the calling method and
 * line, writes a timestamped line through the AppUtils writer, then prints to logcat. A second
 * writer, a DeviceUtils, takes raw text from writePayLog, and endLoggerAndMakeFile finishes both
 * writers. Throwables become stack trace text, which is blanked when the cause chain holds an
 * UnknownHostException.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Calendar;

public class Logger2 {

    public static final String TAG = "uy1";
    /**
     * Gates only logAsVerbose; it is set from isLogEnabled, which returns true.
     */
    public static boolean fileLogEnabled = isLogEnabled();
    public static boolean infoLogEnabled = true;
    public static boolean debugLogEnabled = true;
    public static boolean verboseLogEnabled = true;
    public static boolean warnLogEnabled = true;

    /**
     * With isLogEnabled true, both levels are 4, the Android INFO priority, and that is what the
     * info methods pass to logPrint.
     */
    public static final int infoLevel = isLogEnabled() ? 4 : 2;
    public static final int warnLevel = !isLogEnabled() ? 3 : 4;
    /**
     * One Calendar shared by all file writes; writeToFile resets it to the current time under the
     * FileLogPrinter class lock before reading its fields.
     */
    public static final Calendar calendar = Calendar.getInstance();

    /**
     * Target of every timestamped file line; set by setPushLogWriter.
     */
    public static AppUtils logWriter = null;
    /**
     * Receives only raw text from writePayLog; set by setPayLogWriter.
     */
    public static DeviceUtils pushLogWriter = null;

    /**
     * Formats and emits each line; its static level fields are copied from Logger2 when this
     * nested class is first loaded.
     */
    public static class FileLogPrinter {

        public static final int infoLevel;
        public static final int warnLevel;
        /**
         * Indexed by Android log priority: 2 is "V", 3 "D", 4 "I", 5 "W", 6 "E", 7 "A"; indices 0
         * and 1 are placeholders.
         */
        public static final String[] levelNames = new String[] {"_", "_", "V", "D", "I", "W", "E", "A"};
        public static String dateFormat;

        static {
            infoLevel = Logger2.getInfoLevel(); // 4 or 2
            warnLevel = Logger2.getWarnLevel(); // 4 or 3
            dateFormat = "%02d-%02d %02d:%02d:%02d.%03d";
        }

        // 行格式：月-日 时:分:秒.毫秒 pid-tid 级别/tag: 消息
        public static synchronized void writeToFile(String level, String tag, String message) {
            // Synchronized because the Calendar is shared; the timestamp is always built, but the
            // line is written only when an AppUtils writer is registered.
            Calendar calendar = Logger2.getCalendar();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Calendar months start at 0, hence the +1.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int millis = calendar.get(Calendar.MILLISECOND);

            StringBuffer buffer = new StringBuffer();
            appendTwoDigits(buffer, month).append('-');
            appendTwoDigits(buffer, day).append(' ');
            appendTwoDigits(buffer, hour).append(':');
            appendTwoDigits(buffer, minute).append(':');
            appendTwoDigits(buffer, second).append('.');
            appendThreeDigits(buffer, millis).append(' ');
            if (Logger2.getLogWriter() != null) {
                buffer.append(android.os.Process.myPid()).append('-').append(android.os.Process.myTid()).append(' ');
                buffer.append(level).append('/').append(tag).append(": ").append(message).append("\n");
                Logger2.getLogWriter().write(buffer.toString());
            }
        }

        public static StringBuffer appendThreeDigits(StringBuffer stringBuffer, int value) {
            // Pads to three digits: 5 becomes "005" and 45 becomes "045"; 1000 or more is appended
            // as is.
            if (value < 10) {
                stringBuffer.append("00");
            } else if (value < 100) {
                stringBuffer.append('0');
            }
            stringBuffer.append(value);
            return stringBuffer;
        }

        public static StringBuffer appendTwoDigits(StringBuffer stringBuffer, int value) {
            // Pads to two digits, e.g. 7 becomes "07"; used for month, day, hour, minute and
            // second.
            if (value < 10) {
                stringBuffer.append('0');
            }
            stringBuffer.append(value);
            return stringBuffer;
        }

        // 在消息前加上调用栈固定深度处的方法名和行号
        public static String formatMessage(String message) {
            StackTraceElement[] stackTraceElementArr = Thread.currentThread().getStackTrace();
            // Reads a fixed frame depth, so the method reported depends on how many calls lie
            // between the caller and here. An extra wrapper such as logDebugWithTag shifts the
            // reported frame by one toward the logging code. A stack shallower than six frames
            // throws ArrayIndexOutOfBoundsException.
            StackTraceElement stackTraceElement = stackTraceElementArr[5];
            return new StringBuffer().append('[').append(stackTraceElement.getMethodName()).append('>').append(stackTraceElement.getLineNumber()).append("] ").append(message).toString();
        }

        public static void printVerbose(String tag, String message) {
            // The file line is labeled levelNames[infoLevel], which is "I" while isLogEnabled is
            // true, while logcat receives verbose priority.
            String formatMessage = formatMessage(message);
            String[] strArr = levelNames;
            int i = infoLevel;
            writeToFile(strArr[i], tag, formatMessage);
            Log.v(tag, formatMessage);
        }

        public static int logPrint(int priority, String tag, String message) {
            String formatMessage = formatMessage(message);
            String[] strArr = levelNames;
            // priority must be 0 to 7 to index levelNames; the file line is written before the
            // logcat line, and logcat's return value is passed back.
            writeToFile(strArr[priority], tag, formatMessage);
            return Log.println(priority, tag, formatMessage);
        }

    }

    public static synchronized boolean setPushLogWriter(AppUtils appUtils) {
        // Null leaves the current writer in place and returns false; otherwise this AppUtils
        // writer becomes the one writeToFile uses.
        if (appUtils == null) return false;
        logWriter = appUtils;
        return true;
    }
    public static synchronized boolean setPayLogWriter(DeviceUtils deviceUtils) {
        // Null leaves the current writer in place and returns false.
        if (deviceUtils == null) return false;
        pushLogWriter = deviceUtils;
        return true;
    }

    public static void endLoggerAndMakeFile() {
        Log.e("[WP]", "endLoggerAndMakeFile");
        // Both writers are finished, but the fields keep their references.
        AppUtils writer = logWriter;
        if (writer != null) {
            writer.finish();
        }
        DeviceUtils deviceWriter = pushLogWriter;
        if (deviceWriter != null) {
            deviceWriter.finish();
        }
    }

    public static File makeLogFile(Context context, String dir) {
        // The second argument is the file name inside <files dir>/log, e.g. getPushLogFileName()
        // gives log/push_log.txt.
        File file = new File(context.getFilesDir(), "log");
        if (!file.exists()) {
            Log.d(TAG, "make dir : " + file.getAbsolutePath());
            boolean mkdirs = file.mkdirs();
            // A failed mkdirs is only printed; createNewFile then fails, and its IOException is
            // printed too.
            if (!mkdirs) {
                System.out.println("mkdirs fail!!");
            }
        }
        // 创建文本文件
        File logFile = new File(file, dir);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returned whether or not the directory and file could be created.
        return logFile;
    }

    public static String getPushLogFileName() {
        return "push_log.txt";
    }

    public static String getPayLogFileName() {
        return "pay_log.txt";
    }

    public static boolean isLogEnabled() {
        // Constant true, which fixes fileLogEnabled, infoLevel and warnLevel at class load.
        return true;
    }

    public static void logDebugWithThrowable(String tag, Throwable throwable) {
        // Passes an empty message, so the first line carries only the frame prefix and the second
        // carries the stack trace.
        logDebugWithThrowable(tag, "", throwable);
    }

    public static void logDebugWithThrowable(String tag, String message, Throwable throwable) {
        if (!debugLogEnabled) return;
        if (TextUtils.isEmpty(message)) message = "";
        // Debug output uses ERROR priority, so it shows as "E" in both logcat and the file.
        FileLogPrinter.logPrint(Log.ERROR, "[WP]" + tag, message);
        // When stackTraceToString returns "" (a null throwable, or an UnknownHostException in the
        // chain), this second line holds only the frame prefix.
        FileLogPrinter.logPrint(Log.ERROR, "[WP]" + tag, stackTraceToString(throwable));
    }

    public static void logDebug(String tag, String message) {
        if (!debugLogEnabled) return;
        if (TextUtils.isEmpty(message)) message = "";
        FileLogPrinter.logPrint(Log.ERROR, "[WP]" + tag, message);
    }

    public static void logDebugWithTag(String prefix, String tag, String message) {
        // The tag becomes prefix+tag before "[WP]" is added, e.g. ("Pay", "Net") logs as
        // "[WP]PayNet".
        logDebug(prefix + tag, message);
    }

    public static void logVerboseWithThrowable(String tag, String message, Throwable throwable) {
        if (!verboseLogEnabled) return;
        if (TextUtils.isEmpty(message)) message = "";
        // Verbose messages go out at INFO priority and are labeled "I".
        FileLogPrinter.logPrint(Log.INFO, "[WP]"+tag, message);
        FileLogPrinter.logPrint(Log.INFO, "[WP]"+tag, stackTraceToString(throwable));
    }

    public static void logVerbose(String tag, String message) {
        if (!verboseLogEnabled) return;
        if (TextUtils.isEmpty(message)) message = "";
        FileLogPrinter.logPrint(Log.INFO, "[WP]"+tag, message);
    }

    public static void logInfoWithThrowable(String tag, String message, Throwable throwable) {
        if (!infoLogEnabled) return;
        if (TextUtils.isEmpty(message)) message = "";
        // getWarnLevel() is 4, INFO priority, while isLogEnabled is true.
        FileLogPrinter.logPrint(Logger2.getWarnLevel(), "[WP]"+tag, message);
        FileLogPrinter.logPrint(Logger2.getWarnLevel(), "[WP]"+tag, stackTraceToString(throwable));
    }

    public static void logInfo(String tag, String message) {
        if (infoLogEnabled) {
            if (TextUtils.isEmpty(message)) message = "";
            FileLogPrinter.logPrint(Logger2.getWarnLevel(), "[WP]"+tag, message);
        }
    }

    public static void logInfoWithTag(String prefix, String tag, String message) {
        logInfo(prefix+tag, message);
    }

    public static void logWarningWithThrowable(String tag, String message, Throwable throwable) {
        if (!warnLogEnabled) return;
        if (TextUtils.isEmpty(message)) message = "";
        FileLogPrinter.logPrint(Log.WARN, "[WP]"+tag, message);
        FileLogPrinter.logPrint(Log.WARN, "[WP]"+tag, stackTraceToString(throwable));
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        // Errors have no switch of their own; they always go out at Log.ERROR ("E").
        if (TextUtils.isEmpty(message)) message = "";
        FileLogPrinter.logPrint(Log.ERROR, "[WP]"+tag, message);
        FileLogPrinter.logPrint(Log.ERROR, "[WP]"+tag, stackTraceToString(throwable));
    }

    public static void logWarning(String tag, String message) {
        if (warnLogEnabled) {
            // Only this method strips characters, not logWarningWithThrowable; e.g. "a<b>"
            // followed by a newline and "c" is logged as "abc".
            if (!TextUtils.isEmpty(message)) {
                // 去除 < > 和换行符
                message = message.replace("<", "").replace(">", "").replace("\r\n", "").replace("\n", "");
            } else {
                message = "";
            }
            FileLogPrinter.logPrint(Log.WARN, "[WP]"+tag, message);
        }
    }

    public static void logAsVerbose(String tag, String message) {
        // Gated by fileLogEnabled rather than verboseLogEnabled.
        if (!fileLogEnabled) return;
        if (TextUtils.isEmpty(message)) message = "";
        FileLogPrinter.printVerbose("[WP]" + tag, message);
    }

    public static void writePayLog(String message) {
        // The text is written as is, with no timestamp, tag or added newline, and is dropped when
        // no DeviceUtils writer is set.
        DeviceUtils writer = pushLogWriter;
        if (writer != null) {
            writer.write(message);
        }
    }

    /**
     * The int argument is ignored; null or empty text gives "", and anything else is returned
     * unchanged.
     */
    public static String nonEmptyOrBlank(String text, int i) {
        try {
            if (TextUtils.isEmpty(text)) return "";
            return text;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static String nonEmptyString(String text) {
        return nonEmptyOrBlank(text, 3);
    }

    public static int getInfoLevel() {
        return infoLevel;
    }

    public static int getWarnLevel() {
        return warnLevel;
    }

    public static Calendar getCalendar() {
        return calendar;
    }

    public static AppUtils getLogWriter() {
        return logWriter;
    }

    // 异常链中含 UnknownHostException 时返回空串
    public static String stackTraceToString(Throwable th) {
        // A null throwable also yields ""; otherwise the whole printed trace, including its
        // "Caused by" sections, is returned as one string.
        if (th == null) {
            return "";
        }
        Throwable t = th;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    public static void logStackTrace(Throwable th) {
        // th must be non-null. Each frame goes on its own line, but logWarning then strips the
        // newlines and any < >, so the frames run together on one line and "<init>" shows as
        // "init", under the tag "[WP][WP]Trace".
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] st = th.getStackTrace();
        for (StackTraceElement ste: st) {
            sb.append(ste.toString());
            sb.append('\n');
        }
        logWarning("[WP]"+"Trace",sb.toString());
    }

    // 只输出前三位和后三位
    public static void logMaskedDebugString(String debugString, String title) {
        StringBuilder sb = new StringBuilder();
        // debugString must be non-null. Non-empty input needs at least 3 characters, e.g. "1234567890"
        // logs "123(*)890".
        if (debugString.isEmpty() && debugString.equalsIgnoreCase("")) {
            logInfo(TAG, title + " - DbgStr is empty.");
            return;
        }
        // Strings of 3 to 5 characters overlap, e.g. "abcd" logs "abc(*)bcd".
        String firstThree = debugString.substring(0, 3);
        String lastThree = debugString.substring(debugString.length() - 3, debugString.length());
        sb.append(firstThree).append("(*)").append(lastThree);
        logInfo(TAG, title + " - DbgStr : " + sb.toString());
    }

}
