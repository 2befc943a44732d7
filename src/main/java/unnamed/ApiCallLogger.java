package unnamed;

/**
 * Log of calls into the payment framework that it refused, kept apart from the other lines by its
 * prefix.
 */
public class ApiCallLogger {
    public static void log(String tag, String message) {
        WpLogger.logInfo(tag, "[API] " + message);
    }
}
