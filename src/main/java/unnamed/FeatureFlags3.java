package unnamed;

/**
 * Whether error dialogs add the numeric error code to their message, e.g. "Try again (1234)".
 * It follows the log switch: on in builds that log (development and test builds), off in release
 * builds.
 */
public final class FeatureFlags3 {
    public static final boolean enabled = Logger2.isLogEnabled();

    private FeatureFlags3() {
    }
}
