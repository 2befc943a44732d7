/*
 * Sends an ACC_CANCEL_REQUEST_PUK accessory request, with a failure reported through notifyError
 * along the way. With power saving on it reports error 1005 and sends nothing. When the KR gear
 * check and the enable property both pass, it sends the request at once. In all other cases it
 * first runs DeviceConditionChecker and sends the request only on success, reporting 6601 with the
 * reason on failure.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

public class CancelRegisterCardCommand extends BaseAccessoryService {
    public static final String TAG = "u6";

    public void cancelRegisterCard(final Context context, final String... args) {
        if (PowerSaveChecker.getInstance().isPowerSavingOn()) {
            notifyError("cancelRegisterCard", 1005, "GEAR_POWER_SAVING_ON");
        } else if (CountryISOSelector.checkKrGear(context) != CountryISOSelector.Result.TRUE || PropertyUtil.getInstance().getEnable() != 1) {
            DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {
                @Override
                public void onSuccess() {
                    // The request body is an empty SafeJsonObject wrapped by buildRequest, the
                    // same as in the direct branch below.
                    final SafeJsonObject request = AccessoryPOUtil.buildRequest("ACC_CANCEL_REQUEST_PUK", new SafeJsonObject());
                    // getTag returns the same TAG as the direct branch, so both paths send under
                    // one tag.
                    new AccessoryNotiSender(CancelRegisterCardCommand.getTag()) {
                        @Override
                        public SafeJsonObject createRequest() {
                            return request;
                        }
                    }.send();
                }

                @Override
                public void onFail(String reason) {
                    CancelRegisterCardCommand.this.notifyError("cancelRegisterCard", 6601, reason);
                }
            });
        } else {
            final SafeJsonObject request = AccessoryPOUtil.buildRequest("ACC_CANCEL_REQUEST_PUK", new SafeJsonObject());
            new AccessoryNotiSender(TAG) {
                @Override
                public SafeJsonObject createRequest() {
                    return request;
                }
            }.send();
        }
    }

    public static String getTag() {
        return TAG;
    }
}
