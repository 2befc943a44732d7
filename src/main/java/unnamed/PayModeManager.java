package unnamed;

/**
 * Whether the card screen is in pay mode (a card is ready to pay).
 */
public class PayModeManager {
    private static final PayModeManager sInstance = new PayModeManager();
    private volatile boolean mPayMode;

    public static PayModeManager getInstance() {
        return sInstance;
    }

    public void setPayMode(boolean payMode) {
        mPayMode = payMode;
        ModeManager.setMode(payMode ? 1 : ModeManager.MODE_NORMAL);
    }

    public boolean isPayMode() {
        return mPayMode;
    }
}
