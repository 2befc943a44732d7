/*
 * Asks the connected device to activate or deactivate a card and delivers the outcome as a
 * Single<Boolean>. activateCard wraps activateWearable with the base repository's start, success
 * and error hooks. activateWearable sends an ActivateWearableObject through MessageSender and
 * reads resultCode from the reply.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.wearable.ActivateWearableObject;

import org.json.JSONObject;

public class ActivateCardApi extends BaseRepository {

    public static final String TAG = "ra";

    public ActivateCardApi() {
        super(TAG);
    }

    public static ActivateCardApi create() {
        return new ActivateCardApi();
    }

    public Single<Boolean> activateCard(String cardId, boolean activated) {
        WpLogger.logTrace(TAG, "ActivateCardApi");
        return activateWearable(cardId, activated)
                .doOnSubscribe(this::handleSubscribe)
                .doOnSuccess(this::onRequestSuccess)
                .doOnError(this::onRequestError);
    }

    private void handleSubscribe(Disposable disposable) {
        onRequestStart();
    }

    public final Single<Boolean> activateWearable(String cardId, boolean activated) {
        WpLogger.logTrace(TAG, "handleWearableOperation");
        MessageSender messageSender = MessageSender.getInstance();
        if (!messageSender.isConnected2()) {
            // When not connected, no request is sent, but the start and success hooks in
            // activateCard still run, with false.
            return Single.just(Boolean.FALSE);
        }

        // onErrorReturnItem turns a send failure or a parse failure into false. That includes a
        // reply that is not a SafeJsonObject, so the Single ends in success rather than an error.
        return Single.create(resultCallback ->
                sendActivate(messageSender, cardId, activated, resultCallback))
                .map(ActivateCardApi::parseActivateResult)
                .onErrorReturnItem(Boolean.FALSE);
    }

    public static void sendActivate(MessageSender messageSender, String cardId,
                                    boolean activated, ResultEmitter<Object> resultCallback) {
        messageSender.sendRequestToWatch(new ActivateWearableObject(cardId, activated),
                resultCallback);
    }

    public static Boolean parseActivateResult(Object body) {
        JSONObject jsonObject = ((SafeJsonObject) body).toJsonObject();
        int result = jsonObject.optInt("resultCode");
        WpLogger.logTrace(TAG, "resultCode = " + result);
        // optInt gives 0 for a missing resultCode, so a reply without that key counts as true.
        return result == 0;
    }
}
