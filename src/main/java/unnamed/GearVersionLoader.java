package unnamed;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;

/**
 * Asks the watch for its app's version when it is not known yet; the answer is stored when it
 * arrives.
 */
public class GearVersionLoader {
    public static void load() {
        PaymentOperation.getInstance().getAppVersion();
    }
}
