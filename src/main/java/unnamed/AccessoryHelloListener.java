/*
 * Handles the outcome of a hello exchange with the gear. On success it first checks a stored flag
 * saying the gear device was reset. If set, it issues an accessory data reset and clears the flag
 * only from that request's success callback, so a reset that does not report success leaves the
 * flag set and the check runs again next time. The data then goes to the subclass. Failures are
 * passed straight through.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

public abstract class AccessoryHelloListener implements GearHelloDispatcher.HelloCallback
{
    @Override
    public void onSuccess(Object data)
    {
        if (PropertyUtil.getInstance().isGearDeviceReset())
        {
            Logger2.logVerbose("AccessoryHelloDispatcherListener", "Gear device changed, so reset request to gear");
            AccessoryDataResetter.resetAccessoryData(1,
                new StepInteractor()
                {
                    @Override
                    public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int nTotal, RequestState requestState)
                    {
                        PropertyUtil.getInstance().setGearDeviceReset(false);
                    }
                });
        }
        // Runs whether or not a reset was requested, and does not depend on the reset's result.
        handleSuccess(data);
    }

    @Override
    public void onFail(String code)
    {
        handleFailure(code);
    }

    public abstract void handleSuccess(Object data);

    public abstract void handleFailure(String code);
}
