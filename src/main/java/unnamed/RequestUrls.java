package unnamed;

/**
 * Paths, under the service's base address, of the Find My Mobile results the app reports.
 */
public final class RequestUrls {
    /** The user unlocked the app lock that Find My Mobile set. */
    public static final String DEFAULT_URL = "fmm/v1/applock/release";
    /** The wipe-out that Find My Mobile asked for was done. */
    public static final String CONTEXT_URL = "fmm/v1/wipeout/result";
    /** The app lock that Find My Mobile asked for (its execution id) was applied. */
    public static final String WITH_ID_URL = "fmm/v1/applock/result";

    private RequestUrls() {
    }
}
