package unnamed;

import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOCallback;
import com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface.AccessoryPOUtil;

/**
 * Asks the watch to rename a card: one ACC_CHANGE_NICKNAME request with the card id, the new
 * nickname and the partner's timestamp. The answer reaches callback (AccessoryCallbackHandler
 * reports it as "changeCardNickName").
 */
public final class CardNicknameRequester {
    public static final String TAG = "CardNicknameRequester";

    private CardNicknameRequester() {
    }

    public static void request(String cardId, String nickName, String timeStamp, AccessoryPOCallback callback) {
        SafeJsonObject data = new SafeJsonObject();
        data.putString("card_id", cardId);
        data.putString("nick_name", nickName);
        data.putString("timestamp", timeStamp);
        final SafeJsonObject request = AccessoryPOUtil.createRequest("ACC_CHANGE_NICKNAME", data);
        new AccessoryRequester(TAG) {
            @Override
            public SafeJsonObject createMessage() {
                return request;
            }
        }.openConnection(callback);
    }
}
