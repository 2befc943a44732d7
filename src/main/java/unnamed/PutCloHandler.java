/*
 * Handles a "putCLOList" request carrying CampaignInfo entries. When power saving is on, it
 * refuses the request with error 1005. A KR gear whose property enable value is 1 delivers the
 * list at once, and any other device delivers it only after DeviceConditionChecker succeeds,
 * otherwise answering error 6601 with the checker's code. Delivery posts putCloList to the main
 * thread and hands the list to CloSender.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

import java.util.ArrayList;

public class PutCloHandler extends BaseAccessoryService {

    public static final String TAG = "y7";

    public static String getTag() {
        return TAG;
    }

    public static void putCloList(ArrayList<CampaignInfo> list) {
        // A non-empty list only logs its first entry's JSON; an empty one notifies callbacks with
        // false and an empty Bundle.
        if (list.size() > 0) {
            Logger2.logAsVerbose(TAG, "[ACCESSORY_SERVICE] putCLOList : " + list.get(0).toJsonString());
        } else {
            ReceiveFromMobileService.notifyCallbacks("putCLOList", false, new Bundle());
        }
    }

    public void putClo(final Context context, final ArrayList<CampaignInfo> clos) {
        if (PowerSaveChecker.getInstance().isPowerSaving()) {
            this.sendErrorResponse("putCLOList", 1005, "GEAR_POWER_SAVING_ON");
            return;
        }

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE && PropertyUtil.getInstance().getEnable() == 1) {
            // The posted putCloList runs later on the main looper, while CloSender.send runs right
            // away on the calling thread, so the order between the two is not fixed.
            mainHandler.post(() -> PutCloHandler.putCloList(clos));
            CloSender.send(clos, new AccessoryCallbackHandler());
        } else {
            DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {
                @Override
                public void onSuccess() {
                    mainHandler.post(() -> PutCloHandler.putCloList(clos));
                    CloSender.send(clos, new AccessoryCallbackHandler());
                }

                @Override
                public void onFail(String errorCode) {
                    PutCloHandler.this.sendErrorResponse("putCLOList", 6601, errorCode);
                }
            });
        }

    }

}
