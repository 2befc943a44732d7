/*
 * Changes a card nickname only when the device allows it: power saving reports failure 1005, a
 * Korean gear with the enable property set to 1 sends the request directly, and otherwise a device
 * condition check runs first, sending on success or reporting failure 6601 with its message.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;

public class CardNicknameUpdater extends BaseAccessoryService {
    public void updateCardNickname(final Context context, final String... params) {
        if (PowerSaveChecker.getInstance().isPowerSavingOn()) {
            reportFailure("changeCardNickName", 1005, "GEAR_POWER_SAVING_ON");
        } else if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE && PropertyUtil.getInstance().getEnable() == 1) {
            // params must hold at least three values, read by position.
            CardNicknameRequester.request(params[0], params[1], params[2], new AccessoryCallbackHandler());
        } else {
            DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {
                @Override
                public void onSuccess() {
                    CardNicknameRequester.request(params[0], params[1], params[2], new AccessoryCallbackHandler());
                }

                @Override
                public void onFail(String message) {
                    CardNicknameUpdater.this.reportFailure("changeCardNickName", 6601, message);
                }
            });
        }
    }
}
