package unnamed;

/**
 * Tap-and-go state of the watch: whether a default card for tap-and-go is set and whether the
 * device has been initialized since. The payment framework (Sspay) updates it.
 */
public class TapNGoState {
    private boolean mDefaultCardSet;
    private boolean mDeviceInitialized;

    public synchronized void setDefaultCard(boolean set) {
        mDefaultCardSet = set;
    }

    public synchronized boolean isDefaultCardSet() {
        return mDefaultCardSet;
    }

    public synchronized void onDeviceInitialized() {
        mDeviceInitialized = true;
    }

    public synchronized boolean isDeviceInitialized() {
        return mDeviceInitialized;
    }
}
