package unnamed;

/**
 * Debug logging helpers: a line under this class's tag, and long text logged line by line (and
 * cut into pieces logcat can hold).
 */
public final class LogHelper {
    public static final String TAG = "LogHelper";
    /** Longer lines are cut, as logcat drops the rest of a very long line. */
    public static final int MAX_LINE = 3000;

    private LogHelper() {
    }

    public static void log(String message) {
        Logger2.logDebug(TAG, message);
    }

    public static void logLines(String tag, String text) {
        if (text == null) {
            Logger2.logDebug(tag, "null");
            return;
        }
        for (String line : text.split("\n")) {
            for (int start = 0; start < line.length() || start == 0; start += MAX_LINE) {
                Logger2.logDebug(tag, line.substring(start, Math.min(line.length(), start + MAX_LINE)));
                if (line.isEmpty()) {
                    break;
                }
            }
        }
    }
}
