/*
 * Sends the card list to the watch as a notification and turns the callback result into a Boolean,
 * wrapped by the base task's start, result and error handling. A disconnected sender
 * short-circuits to false without sending anything.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.livedata.CardListToWatch;
import com.samsung.android.samsungpay.gear.china.model.wearable.UpdateCardListWearableObject;

public class CardListUpdateApi extends BaseTask {

    public static final String TAG = "v75";

    public static CardListUpdateApi create() {
        return new CardListUpdateApi();
    }

    public CardListUpdateApi() {
        super(TAG);
    }

    public Single<Boolean> updateCardList(CardListToWatch cardListToWatch) {
        LogUtil.info(TAG, "UpdateCardListApi");
        // onTaskStarted runs at subscription time, before the send; results pass through
        // onTaskResult and any error through onTaskError.
        return prepareWearableOperation(cardListToWatch).doOnSubscribe(disposable -> onDispose(disposable))
                .flatMap(result -> onTaskResult(result))
                .onErrorResumeNext(throwable -> onTaskError(throwable));
    }

    public final Single<Boolean> prepareWearableOperation(CardListToWatch listToWatch) {
        LogUtil.info(TAG, "handleWearableOperation");
        MessageSender messageSender = MessageSender.getInstance();
        if (!messageSender.isConnected2()) {
            return Single.just(false);
        }
        // A non-Boolean result makes toBoolean throw ClassCastException, which the trailing
        // onErrorReturnItem also turns into false, like any send error.
        return Single.create(emitter -> sendCardListToWatch(messageSender, listToWatch, emitter))
                .map(result -> toBoolean(result))
                .onErrorReturnItem(false);
    }

    private void onDispose(Disposable d) {
        onTaskStarted();
    }

    public static void sendCardListToWatch(MessageSender sender, CardListToWatch listToWatch, ResultCallback5 callback) {
        sender.sendNotification(new UpdateCardListWearableObject(listToWatch), callback);
    }

    public static Boolean toBoolean(Object o) {
        return ((Boolean) o).booleanValue();
    }
}
