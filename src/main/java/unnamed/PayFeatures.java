package unnamed;

import com.samsung.android.samsungpay.gear.payfw.Sspay;

/**
 * Feature switches of the payment framework's services.
 */
public final class PayFeatures {
    public static final PayFeatures INSTANCE = new PayFeatures();

    private PayFeatures() {
    }

    /**
     * Whether a service starting up (the HCE service) initializes the framework itself: only
     * when no one has initialized it yet.
     */
    public boolean shouldInitOnCreate() {
        return !Sspay.getInstance().isInitialized();
    }
}
