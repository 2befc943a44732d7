package unnamed;

/**
 * Remembers whether the watch is in power saving mode, as last reported by the host manager
 * (requestGetGearPowerSavingMode answers 1 when it is). Accessory requests check it first and
 * answer GEAR_POWER_SAVING_ON (1005) instead of waking the watch.
 */
public class PowerSaveChecker {
    public static final String TAG = "PowerSaveChecker";
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    private static final PowerSaveChecker instance = new PowerSaveChecker();

    private volatile boolean powerSaving = false;

    public static PowerSaveChecker getInstance() {
        return instance;
    }

    /** The last known state; false until the host manager has answered once. */
    public boolean isPowerSavingOn() {
        return powerSaving;
    }

    public boolean isPowerSaving() {
        return powerSaving;
    }

    public boolean isPowerSavingMode() {
        return powerSaving;
    }

    public void setPowerSaving(boolean powerSaving) {
        this.powerSaving = powerSaving;
    }

    /** Refreshes the state in the background. */
    public void check() {
        requestPowerSavingState(null, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Asks the host manager for the watch's power saving mode, stores the answer and then passes
     * it on to listener (which may be null). A failed request keeps the previous state.
     */
    public void requestPowerSavingState(final HostRequestListener listener, int timeoutMs) {
        HostManagerRequester.getInstance().requestGetGearPowerSavingMode(new HostRequestListener() {
            @Override
            public void onComplete(Object result) {
                powerSaving = result instanceof Integer && (Integer) result == 1;
                WpLogger.logInfo(TAG, "power saving : " + powerSaving);
                if (listener != null) {
                    listener.onComplete(result);
                }
            }

            @Override
            public void onFailed(String reason, Object result) {
                WpLogger.logInfo(TAG, "power saving state unknown : " + reason);
                if (listener != null) {
                    listener.onFailed(reason, result);
                }
            }
        }, timeoutMs);
    }
}
