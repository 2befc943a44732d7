package unnamed;

import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

import java.util.List;

/**
 * Sends a partner app's card-linked offers to the watch as one ACC_SYNC_CLO_INFO request; the
 * offers travel as the "clo_info" array, one object per CampaignInfo. The answer reaches
 * callback (AccessoryCallbackHandler reports it as "putCLOList").
 */
public final class CloSender {
    public static final String TAG = "CloSender";

    private CloSender() {
    }

    public static void send(List<CampaignInfo> clos, AccessoryPOCallback callback) {
        PsonArray cloInfo = new PsonArray();
        for (CampaignInfo clo : clos) {
            cloInfo.add(SafeJsonObject.from(clo.toJson()));
        }
        SafeJsonObject data = new SafeJsonObject();
        data.putArray("clo_info", cloInfo);
        final SafeJsonObject request = AccessoryPOUtil.createRequest("ACC_SYNC_CLO_INFO", data);
        WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] send CLO list : " + clos.size());
        new AccessoryRequester(TAG) {
            @Override
            public SafeJsonObject createMessage() {
                return request;
            }
        }.openConnection(callback);
    }
}
