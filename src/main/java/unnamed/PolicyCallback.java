/*
 * Continues gear setup after DeviceConditionChecker. Success enters step 2 with the original
 * values, PAY_UNSUPPORTED ends with error 1002, and any other failure enters step 3 without
 * contacting the gear.
 */
package unnamed;

import android.text.TextUtils;

public class PolicyCallback implements DeviceConditionChecker.PayCheckListener {

    public final GearInfoCallback callback;

    public PolicyCallback(GearInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        GearSetupHandler.proceedStep2(callback.gearSetupHandler, callback.needGearInfo, callback.source);
    }

    @Override
    public void onFail(String errorCode) {
        if (TextUtils.equals(errorCode, "PAY_UNSUPPORTED")) {
            callback.gearSetupHandler.sendError("getGearInfo", 1002, "PAY_UNSUPPORTED");
        } else {
            GearSetupHandler.proceedStep3(callback.gearSetupHandler, false, callback.source);
        }
    }
}
