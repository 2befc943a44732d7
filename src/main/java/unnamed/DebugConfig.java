package unnamed;

/**
 * Debug switches for development and test builds: extra OCR and error details in logs and
 * dialogs. They follow the log switch, so they are on in builds that log and off in release
 * builds.
 */
public final class DebugConfig {
    public static final boolean ENABLED = Logger2.isLogEnabled();
    public static final boolean DEBUG = ENABLED;
    public static final boolean enabled = ENABLED;

    private DebugConfig() {
    }
}
