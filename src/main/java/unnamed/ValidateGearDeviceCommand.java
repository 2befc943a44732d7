/*
 * Starts the accessory PUK request for a gear device. With power saving on it reports error 1005
 * and does nothing else. When the KR gear check and the enable property both pass, it calls
 * requestAccessoryPuk directly. Otherwise the call waits for DeviceConditionChecker and reports
 * 6601 with the reason on failure.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;

public class ValidateGearDeviceCommand extends BaseAccessoryService {
    public void validateGearDevice(Context context, final String... args) {
        if (PowerSaveChecker.getInstance().isPowerSavingOn()) {
            notifyError("validateGearDevice", 1005, "GEAR_POWER_SAVING_ON");
        } else if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE && PropertyUtil.getInstance().getEnable() == 1) {
            // args needs at least 15 entries; entries 11 and 13 become booleans through
            // Boolean.valueOf, which is true only for "true" in any case.
            AccessoryPukRequester.requestAccessoryPuk(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9], args[10], Boolean.valueOf(args[11]).booleanValue(), args[12], Boolean.valueOf(args[13]).booleanValue(), args[14], new AccessoryCallbackHandler());
        } else {
            DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {
                @Override
                public void onSuccess() {
                    // Same call as the direct branch, run only after the device condition check
                    // succeeds.
                    AccessoryPukRequester.requestAccessoryPuk(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9], args[10], Boolean.valueOf(args[11]).booleanValue(), args[12], Boolean.valueOf(args[13]).booleanValue(), args[14], new AccessoryCallbackHandler());
                }

                @Override
                public void onFail(String reason) {
                    ValidateGearDeviceCommand.this.notifyError("validateGearDevice", 6601, reason);
                }
            });
        }
    }
}
