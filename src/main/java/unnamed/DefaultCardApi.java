/*
 * Fetches the watch's default card as a string map over the wearable message channel.
 * getDefaultCard wraps queryWearableCard with BaseRepository's start, success and error hooks.
 * queryWearableCard checks the connection when it is called, not on subscribe, and fails with
 * ServerError if the channel is disconnected. Otherwise it sends GetDefaultCardWearableObject and
 * hands the reply to parseDefaultCardResponse.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.wearable.GetDefaultCardWearableObject;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONObject;

public class DefaultCardApi extends BaseRepository {

    public static final String LOG_TAG = "u11";

    public DefaultCardApi() {
        super(LOG_TAG);
    }

    public static DefaultCardApi create() {
        return new DefaultCardApi();
    }
    public AbstractSingle<Map<String, String>> getDefaultCard() {
        WpLogger.logVerbose(LOG_TAG,"GetDefaultCardApi");
        return queryWearableCard().doOnSubscribe(disposable -> onRequestStart())
                .doOnSuccess(stringStringMap -> onRequestSuccess(stringStringMap))
                .doOnError(throwable -> onRequestError(throwable));
    }

    private AbstractSingle<Map<String, String>> queryWearableCard() {
        WpLogger.logVerbose(LOG_TAG, "handleWearableOperation");
        MessageSender sender = MessageSender.getInstance();
        if (sender.isConnected2()) {
            return AbstractSingle.create(emitter -> requestDefaultCard(sender, emitter))
                    .flatMap(response -> parseDefaultCardResponse(response));
        } else {
            return AbstractSingle.error(new ServerError());
        }
    }

    private static SingleSource parseDefaultCardResponse(Object response) {
        // The reply is cast to SafeJsonObject; a null JSON form and a missing respData both end in
        // NoSuchElementException.
        final JSONObject json = ((SafeJsonObject) response).toJsonObject();
        if (json == null) {
            return AbstractSingle.error(new NoSuchElementException());
        }
        // optInt gives 0 when resultCode is absent, so a reply without it counts as success. A
        // code of 7 becomes a ServerError whose resultCode is "7".
        int resultCode = json.optInt("resultCode");
        WpLogger.logVerbose(LOG_TAG, "resultCode = " + resultCode);
        if (resultCode != 0) {
            ResponseJs responseJs = new ResponseJs();
            responseJs.resultCode = String.valueOf(resultCode);
            return AbstractSingle.error(new ServerError(responseJs));
        }
        JSONObject respData = json.optJSONObject("respData");
        if (respData == null) {
            return AbstractSingle.error(new NoSuchElementException());
        }
        Map<String, String> cardMap = new HashMap<>();
        // Without an aid the result is an empty map rather than an error, so callers must check
        // for an empty map. A missing name or type becomes an empty string.
        if (respData.has("aid")) {
            cardMap.put("aid", respData.optString("aid"));
            cardMap.put("cardName", respData.optString("cardName"));
            cardMap.put("cardType", respData.optString("cardType"));
        }
        return AbstractSingle.just(cardMap);
    }

    private static void requestDefaultCard(MessageSender sender, ResultEmitter emitter) {
        sender.sendRequestToWatch(new GetDefaultCardWearableObject(), emitter);
    }
}
