/*
 * Abstract AccessoryPOCallback that implements the shown onFail and onSuccess callbacks as empty
 * methods. Subclasses override only the outcomes they care about, and the others are ignored.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

public abstract class StepInteractor implements AccessoryPOCallback {
    @Override
    public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
    }

    @Override
    public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
    }
}
