package unnamed;

import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

import java.util.List;

/**
 * Hands a partner app's card meta data to the watch as one ACC_ADD_CARD request: the cards as the
 * "card_list" array (each CardMeta's JSON unchanged) and the partner's sync stamp, which the
 * caller passes on from the request's "timeStamp". The answer reaches callback
 * (AccessoryCallbackHandler reports it as "putCardMetaDataList").
 */
public final class CardMetaUploader {
    public static final String TAG = "CardMetaUploader";

    private CardMetaUploader() {
    }

    public static void upload(List<CardMeta> cards, String timeStamp, AccessoryPOCallback callback) {
        PsonArray cardList = new PsonArray();
        for (CardMeta card : cards) {
            cardList.add(SafeJsonObject.from(card.toJson()));
        }
        SafeJsonObject data = new SafeJsonObject();
        data.putArray("card_list", cardList);
        data.putString("timestamp", timeStamp);
        final SafeJsonObject request = AccessoryPOUtil.createRequest("ACC_ADD_CARD", data);
        WpLogger.logInfo(TAG, "[ACCESSORY_SERVICE] upload card meta : " + cards.size());
        new AccessoryRequester(TAG) {
            @Override
            public SafeJsonObject createMessage() {
                return request;
            }
        }.openConnection(callback);
    }
}
