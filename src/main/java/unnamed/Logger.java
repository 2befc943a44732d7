package unnamed;

import android.util.Log;

/**
 * The "[WP]" logging facade ({@link WpLogger}) as used by the command and registration classes,
 * plus the tag-less lines of the SDK code and the tag helper of the work scheduler classes.
 */
public class Logger extends WpLogger {
    private static final String SDK_TAG = "Logger";
    private static final String TAG_PREFIX = "WM-";
    // Longest tag logcat accepts on older platforms
    private static final int MAX_TAG_LENGTH = 23;

    /** Tag-less debug line. */
    public static void log(String message) {
        if (!debugLogEnabled) return;
        FileLogPrinter.logPrint(Log.DEBUG, "[WP]" + SDK_TAG, message == null ? "" : message);
    }

    /** Tag-less error line. */
    public static void error(String message) {
        FileLogPrinter.logPrint(Log.ERROR, "[WP]" + SDK_TAG, message == null ? "" : message);
    }

    /** "WM-" + tag, cut to the 23 characters a log tag may have. */
    public static String tagWithPrefix(String tag) {
        StringBuilder sb = new StringBuilder(MAX_TAG_LENGTH);
        sb.append(TAG_PREFIX);
        int room = MAX_TAG_LENGTH - TAG_PREFIX.length();
        sb.append(tag.length() > room ? tag.substring(0, room) : tag);
        return sb.toString();
    }
}
