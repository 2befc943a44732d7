/*
 * Handles a privacy-lock request by refusing with error 1005 while power saving is on, and
 * otherwise sending the ACC_SET_PRIVACY_LOCK message, first passing the device condition check
 * unless both the KR gear check and the enable property pass.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;

public class PrivacyLockRequester extends BaseAccessoryService {
    public void requestPrivacyLock(Context context, String... params) {
        if (PowerSaveChecker.getInstance().isPowerSavingOn()) {
            sendError("requestGearPrivacyLock", 1005, "GEAR_POWER_SAVING_ON");
        } else if (CountryISOSelector.checkKrGear(context) != CountryISOSelector.Result.TRUE || PropertyUtil.getInstance().getEnable() != 1) {
            DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {
                @Override
                public void onFail(String errorCode) {
                    // A failed check is reported as 6601, carrying the checker's own error code.
                    PrivacyLockRequester.this.sendError("requestGearPrivacyLock", 6601, errorCode);
                }

                @Override
                public void onSuccess() {
                    AccessoryPOManager.sendAccessoryPO("ACC_SET_PRIVACY_LOCK", new AccessoryCallbackHandler());
                }
            });
        } else {
            AccessoryPOManager.sendAccessoryPO("ACC_SET_PRIVACY_LOCK", new AccessoryCallbackHandler());
        }
    }
}
