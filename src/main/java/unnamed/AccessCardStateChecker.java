/*
 * Answers an access card state request in one of three ways. With power saving on it reports
 * failure 1005 at once. When the Korean gear check returns TRUE and the enable property is 1, it
 * sends ACC_CHECK_STATE directly.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;

public class AccessCardStateChecker extends BaseAccessoryService {
    public void checkAccessCardState(Context context, String... args) {
        if (PowerSaveChecker.getInstance().isPowerSavingOn()) {
            notifyFailure("getGearPayAppState", 1005, "GEAR_POWER_SAVING_ON");
        } else if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE && PropertyUtil.getInstance().getEnable() == 1) {
            AccessoryPOManager.sendAccessoryPO("ACC_CHECK_STATE", new AccessoryCallbackHandler());
        } else {
            // The state message is sent only from onSuccess. A failure reports code 6601 with the
            // checker's own message.
            DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {
                @Override
                public void onFail(String message) {
                    AccessCardStateChecker.this.notifyFailure("getGearPayAppState", 6601, message);
                }

                @Override
                public void onSuccess() {
                    AccessoryPOManager.sendAccessoryPO("ACC_CHECK_STATE", new AccessoryCallbackHandler());
                }
            });
        }
    }
}
