package unnamed;

/**
 * Progress of an install the gear plugin was asked for (CaUpdateChecker.requestInstall).
 */
public final class InstallCallback {
    private InstallCallback() {
    }

    public interface Listener {
        void onStatus(int status, String engineDeviceId, String errStr);
    }
}
