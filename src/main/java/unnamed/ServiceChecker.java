package unnamed;

/**
 * Whether the payment service can take a new card now: the app status is normal and the
 * payment framework is connected.
 */
public class ServiceChecker {
    private static final ServiceChecker sInstance = new ServiceChecker();

    public static ServiceChecker getInstance() {
        return sInstance;
    }

    public boolean isServiceAvailable() {
        int status = ResultNotifier.getAppStatus();
        return (status == AppStatusProvider.STATUS_NORMAL || status == -1) && PfService.getConnection().isConnected();
    }
}
