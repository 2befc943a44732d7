package unnamed;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's "[WP]" logging facade. The log* family, the level switches, the log writers and the
 * log file helpers are those of {@link Logger2}; this class adds the short names (i, d, v, w, e,
 * info, debug, ...) and the throwable, masking and secure variants the callers use. Every method
 * keeps Logger2's rules: the tag gets the "[WP]" prefix, a null or empty message becomes "", and
 * each line goes to logcat and to the installed log writer.
 */
public class WpLogger extends Logger2 {

    /** False while the log switches are on, i.e. as long as {@link #isLogEnabled()} says so. */
    public static boolean isReleaseBuild = !isLogEnabled();
    public static boolean isInfoLogEnabled = infoLogEnabled;
    public static boolean INFO_ENABLED = infoLogEnabled;
    public static boolean EXCEPTION_ENABLED = isLogEnabled();

    private static final String PREFIX = "[WP]";

    // Each method below calls FileLogPrinter.logPrint itself, so the caller is found at the same
    // stack depth as for the Logger2 methods.

    public static void info(String tag, String message) {
        if (!infoLogEnabled) return;
        FileLogPrinter.logPrint(getWarnLevel(), PREFIX + tag, orEmpty(message));
    }

    public static void i(String tag, String message) {
        if (!infoLogEnabled) return;
        FileLogPrinter.logPrint(getWarnLevel(), PREFIX + tag, orEmpty(message));
    }

    public static void debug(String tag, String message) {
        if (!debugLogEnabled) return;
        FileLogPrinter.logPrint(Log.DEBUG, PREFIX + tag, orEmpty(message));
    }

    public static void d(String tag, String message) {
        if (!debugLogEnabled) return;
        FileLogPrinter.logPrint(Log.DEBUG, PREFIX + tag, orEmpty(message));
    }

    public static void verbose(String tag, String message) {
        if (!verboseLogEnabled) return;
        FileLogPrinter.logPrint(Log.VERBOSE, PREFIX + tag, orEmpty(message));
    }

    public static void v(String tag, String message) {
        if (!verboseLogEnabled) return;
        FileLogPrinter.logPrint(Log.VERBOSE, PREFIX + tag, orEmpty(message));
    }

    /** Verbose line that is written only while file logging is on, like logAsVerbose. */
    public static void asV(String tag, String message) {
        if (!fileLogEnabled) return;
        FileLogPrinter.printVerbose(PREFIX + tag, orEmpty(message));
    }

    public static void warn(String tag, String message) {
        if (!warnLogEnabled) return;
        FileLogPrinter.logPrint(Log.WARN, PREFIX + tag, orEmpty(message));
    }

    public static void w(String tag, String message) {
        if (!warnLogEnabled) return;
        FileLogPrinter.logPrint(Log.WARN, PREFIX + tag, orEmpty(message));
    }

    public static void logW(String tag, String message) {
        if (!warnLogEnabled) return;
        FileLogPrinter.logPrint(Log.WARN, PREFIX + tag, orEmpty(message));
    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        if (!warnLogEnabled) return;
        FileLogPrinter.logPrint(Log.WARN, PREFIX + tag, orEmpty(message));
        FileLogPrinter.logPrint(Log.WARN, PREFIX + tag, stackTraceToString(throwable));
    }

    public static void error(String tag, String message) {
        FileLogPrinter.logPrint(Log.ERROR, PREFIX + tag, orEmpty(message));
    }

    public static void e(String tag, String message) {
        FileLogPrinter.logPrint(Log.ERROR, PREFIX + tag, orEmpty(message));
    }

    public static void logError(String tag, String message) {
        FileLogPrinter.logPrint(Log.ERROR, PREFIX + tag, orEmpty(message));
    }

    public static void logError(String tag, Throwable throwable) {
        FileLogPrinter.logPrint(Log.ERROR, PREFIX + tag, stackTraceToString(throwable));
    }

    /** The prefix goes in front of the message, e.g. " [>>Gear]" + message. */
    public static void errorWithPrefix(String tag, String prefix, String message) {
        FileLogPrinter.logPrint(Log.ERROR, PREFIX + tag, orEmpty(prefix) + " " + orEmpty(message));
    }

    public static void logErrorWithThrowable(String tag, Throwable throwable) {
        FileLogPrinter.logPrint(Log.ERROR, PREFIX + tag, stackTraceToString(throwable));
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        FileLogPrinter.logPrint(Log.ERROR, PREFIX + tag, orEmpty(message));
        FileLogPrinter.logPrint(Log.ERROR, PREFIX + tag, stackTraceToString(throwable));
    }

    public static void exception(String tag, Throwable throwable) {
        if (!EXCEPTION_ENABLED) return;
        FileLogPrinter.logPrint(Log.ERROR, PREFIX + tag, stackTraceToString(throwable));
    }

    public static void logException(String tag, Throwable throwable) {
        if (!EXCEPTION_ENABLED) return;
        FileLogPrinter.logPrint(Log.ERROR, PREFIX + tag, stackTraceToString(throwable));
    }

    /** Plain line at the info level. */
    public static void log(String tag, String message) {
        if (!infoLogEnabled) return;
        FileLogPrinter.logPrint(getWarnLevel(), PREFIX + tag, orEmpty(message));
    }

    /** Marks a step of a flow; written at the verbose level of the log* family (Log.INFO). */
    public static void logTrace(String tag, String message) {
        if (!verboseLogEnabled) return;
        FileLogPrinter.logPrint(Log.INFO, PREFIX + tag, orEmpty(message));
    }

    /** Detail line (URIs, ids): written only while file logging is on. */
    public static void logDetail(String tag, String message) {
        if (!fileLogEnabled) return;
        FileLogPrinter.logPrint(Log.DEBUG, PREFIX + tag, orEmpty(message));
    }

    /** Line carrying message contents sent to the watch: written only while file logging is on. */
    public static void secure(String tag, String message) {
        if (!fileLogEnabled) return;
        FileLogPrinter.printVerbose(PREFIX + tag, orEmpty(message));
    }

    /** Passes the message to the pay log writer. */
    public static void pushPayLog(String message) {
        writePayLog(orEmpty(message));
    }

    public static String getStackTraceString(Throwable throwable) {
        return stackTraceToString(throwable);
    }

    /**
     * Keeps the first {@code visible} characters and puts '*' for the rest, e.g. ("abcdef", 2)
     * gives "ab****". Null or empty input gives "".
     */
    public static String mask(String str, int visible) {
        if (TextUtils.isEmpty(str)) return "";
        if (visible < 0) visible = 0;
        if (visible >= str.length()) return str;
        StringBuilder sb = new StringBuilder(str.length());
        sb.append(str, 0, visible);
        for (int i = visible; i < str.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    public static String maskString(String str, int visible) {
        return mask(str, visible);
    }

    private static String orEmpty(String message) {
        return TextUtils.isEmpty(message) ? "" : message;
    }
}
