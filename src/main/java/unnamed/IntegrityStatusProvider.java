package unnamed;

/**
 * The device integrity status of this process. It is STATUS_OK until a security step (keystore
 * or cipher set-up, a database migration) records a failure; a failure stays for the life of the
 * process, and the screens and controllers refuse to work while it is set.
 */
public class IntegrityStatusProvider {
    private static final String TAG = "IntegrityStatusProvider";

    private static volatile IntegrityStatusCode status = IntegrityStatusCode.STATUS_OK;

    private IntegrityStatusProvider() {
    }

    public static IntegrityStatusCode getStatus() {
        return status;
    }

    public static void setStatus(IntegrityStatusCode code) {
        WpLogger.logDebug(TAG, "integrity status : " + code);
        status = code;
    }

    /**
     * Records a failure found while the app runs.
     */
    public static void report(IntegrityStatusCode code) {
        setStatus(code);
    }

    public static void reportError(IntegrityStatusCode code) {
        setStatus(code);
    }
}
