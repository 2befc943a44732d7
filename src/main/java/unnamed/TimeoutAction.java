package unnamed;

/**
 * Runs when the mocked watch manager's answer time is up (mock mode): the mocked "info of gear"
 * answer is handed to the requester as if the watch manager had sent it, so the listeners of the
 * request hear about it.
 */
public class TimeoutAction implements Runnable {
    public final HostManagerRequester requester;

    public TimeoutAction(HostManagerRequester requester) {
        this.requester = requester;
    }

    @Override
    public void run() {
        MockModeChecker.postDelayed(0, msg -> requester.createInfoOfGearCallback().onResult(msg));
    }
}
