/*
 * Releases doze mode through DozeModeManager when the accessory reports doze state 1. When the
 * country check and the enable property both pass, the state is checked right away. Otherwise
 * device conditions are checked first, and a failed check reports error 6601 instead of releasing.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

public class ReleaseDozeModeAction extends BaseAccessoryService {

    /**
     * params is not read, and any doze state other than 1 leaves doze mode untouched.
     */
    public void execute(final Context context, final String... params) {
        if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE && PropertyUtil.getInstance().getEnable() == 1) {
            if (AccessoryPOUtil.getDozeState(context) == 1) {
                DozeModeManager.release();
            }
        } else {
            DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {
                @Override
                public void onSuccess() {
                    if (AccessoryPOUtil.getDozeState(context) == 1) {
                        DozeModeManager.release();
                    }
                }

                @Override
                public void onFail(String result) {
                    sendErrorResult("releaseDozeMode", 6601, result);
                }
            });
        }
    }
}
