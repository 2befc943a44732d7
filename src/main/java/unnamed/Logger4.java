package unnamed;

/**
 * Logger of the payment operation classes. Lines go through WpLogger at the level the method is
 * named after. {@link #secure} is for lines with card data: they are written only while file
 * logging is on, like WpLogger.secure.
 */
public class Logger4 {
    /**
     * The same lines through an object, for callers that hold the logger as a value.
     */
    public static final Printer instance = new Printer(false);
    public static final Printer Companion = instance;
    public static final Printer secure = new Printer(true);

    public static class Printer {
        private final boolean sensitive;

        Printer(boolean sensitive) {
            this.sensitive = sensitive;
        }

        public void log(String tag, String message) {
            if (sensitive) {
                WpLogger.secure(tag, message);
            } else {
                WpLogger.log(tag, message);
            }
        }

        public void debug(String tag, String message) {
            if (sensitive) {
                WpLogger.secure(tag, message);
            } else {
                WpLogger.debug(tag, message);
            }
        }
    }

    public static void debug(String tag, String message) {
        WpLogger.debug(tag, message);
    }

    public static void logDebug(String tag, String message) {
        WpLogger.debug(tag, message);
    }

    public static void verbose(String tag, String message) {
        WpLogger.verbose(tag, message);
    }

    public static void log(String tag, String message) {
        WpLogger.log(tag, message);
    }

    public static void warn(String tag, String message) {
        WpLogger.warn(tag, message);
    }

    public static void warning(String tag, String message) {
        WpLogger.warn(tag, message);
    }

    public static void error(String tag, String message) {
        WpLogger.error(tag, message);
    }
}
