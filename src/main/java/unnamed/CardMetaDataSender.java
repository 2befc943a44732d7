/*
 * Passes a list of card metadata on from the accessory service after checking power saving and
 * device state. putCardMetaData reports an error in power-saving mode. A device that passes the
 * Korean check with the property enabled proceeds at once; any other device first waits for
 * DeviceConditionChecker. Proceeding means posting sendCardMetaList to the main looper and calling
 * CardMetaUploader.upload with a new AccessoryCallbackHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpaygearsdk.ReceiveFromMobileService;

import java.util.ArrayList;

public class CardMetaDataSender extends BaseAccessoryService {
    public static final String TAG = "b8";

    /**
     * A non-empty list is only logged by its first card id; an empty list makes it notify
     * callbacks of putCardMetaDataList with false and an empty bundle.
     */
    public static void sendCardMetaList(ArrayList cardMetaList) {
        if (cardMetaList.size() > 0) {
            WpLogger.logAsVerbose(TAG, "[ACCESSORY_SERVICE] putCardMeta : " + ((CardMeta) cardMetaList.get(0)).getCardId());
        } else {
            ReceiveFromMobileService.notifyCallbacks("putCardMetaDataList", false, new Bundle());
        }
    }

    public void putCardMetaData(final Context context, final ArrayList<CardMeta> cardMetaList, final String timeStamp) {
        if (PowerSaveChecker.getInstance().isPowerSaving()) {
            // Code 1005 ends the request here, and nothing is uploaded.
            sendError("putCardMetaDataList", 1005, "GEAR_POWER_SAVING_ON");
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            if (CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE && PropertyUtil.getInstance().getEnable() == 1) {
                handler.post(() -> sendCardMetaList(cardMetaList));
                // The upload starts right after the post, so it does not wait for the queued log
                // or notification to run.
                CardMetaUploader.upload(cardMetaList, timeStamp, new AccessoryCallbackHandler());
            } else {
                DeviceConditionChecker.start(new DeviceConditionChecker.PayCheckListener() {

                    public static void sendCardMetaList(ArrayList cardMetaList) {
                        if (cardMetaList.size() > 0) {
                            WpLogger.logAsVerbose(CardMetaDataSender.getTag(), "[ACCESSORY_SERVICE] putCardMeta : " + ((CardMeta) cardMetaList.get(0)).getCardId());
                        } else {
                            ReceiveFromMobileService.notifyCallbacks("putCardMetaDataList", false, new Bundle());
                        }
                    }

                    @Override
                    public void onFail(String status) {
                        // The checker's status text is passed through with code 6601, and no
                        // upload happens.
                        CardMetaDataSender.this.sendError("putCardMetaDataList", 6601, status);
                    }

                    @Override
                    public void onSuccess() {
                        handler.post(() -> sendCardMetaList(cardMetaList));
                        CardMetaUploader.upload(cardMetaList, timeStamp, new AccessoryCallbackHandler());
                    }
                });
            }
        }
    }

    public static String getTag() {
        return TAG;
    }
}
