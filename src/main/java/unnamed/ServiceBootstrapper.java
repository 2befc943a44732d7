package unnamed;

/**
 * Brings the app's services up after a background start (the sync alarm): the payment framework
 * service, once per bootstrapper.
 */
public class ServiceBootstrapper {
    private boolean mStarted;

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        ServiceStarter.start();
    }
}
