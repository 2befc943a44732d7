package unnamed;

/**
 * Logger of the companion framework (the phone side of the watch's payment framework); lines go
 * to SpayLog.
 */
public class CompanionLogger {
    public static void info(String tag, String message) {
        SpayLog.info(tag, message);
    }

    public static void error(String tag, String message) {
        SpayLog.error(tag, message);
    }
}
