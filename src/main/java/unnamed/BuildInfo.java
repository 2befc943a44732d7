package unnamed;

/**
 * Facts about this build of the app.
 */
public final class BuildInfo {
    /**
     * The kind of build the servers are told (header x-smps-dt): "debug" for builds that log
     * (development and test builds), "release" for the others.
     */
    public static final String APP_VERSION_TYPE = Logger2.isLogEnabled() ? "debug" : "release";

    private BuildInfo() {
    }
}
