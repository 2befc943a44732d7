/*
 * Completes a payment on the accessory by sending a transaction-complete request built from the
 * first two parameters, unless power saving is on. When the country check and the enable property
 * both pass, the request is sent at once. Otherwise device conditions are checked first, and a
 * failed check reports error 6601 with the checker's result.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;

public class EndPaymentAction extends BaseAccessoryService {

    /**
     * params must hold at least two values, since params[0] and params[1] are read on both sending
     * paths.
     */
    public void execute(final Context context, final String... params) {

        if (PowerSaveChecker.getInstance().isPowerSavingOn()) {
            sendErrorResult("endPayment", 1005, "GEAR_POWER_SAVING_ON");
        } else {
            if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE && PropertyUtil.getInstance().getEnable() == 1) {
                AccessoryEndPaymentRequests.sendTransactionComplete(params[0], params[1], new AccessoryCallbackHandler());
            } else {
                DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {
                    @Override
                    public void onSuccess() {
                        AccessoryEndPaymentRequests.sendTransactionComplete(params[0], params[1], new AccessoryCallbackHandler());
                    }

                    @Override
                    public void onFail(String result) {
                        sendErrorResult("endPayment", 6601, result);
                    }
                });
            }
        }
    }
}
