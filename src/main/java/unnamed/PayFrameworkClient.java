package unnamed;

import com.samsung.android.samsungpay.gear.payfw.ISspay;

/**
 * The card screen's handle on the payment framework: the connection of PfService and the
 * framework's binder interface.
 */
public class PayFrameworkClient {

    public static PfService.Connection getInstance() {
        return PfService.getConnection();
    }

    /** The framework, or null while it is not connected. */
    public static ISspay getService() {
        return PfService.getConnection().getService();
    }
}
