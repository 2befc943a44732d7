/*
 * Sends a watch request that carries an auto-select flag and lists of available and unavailable
 * card IDs, and yields true only when the watch replies with resultCode 0. selectCard wraps
 * handleWearableOperation, showing loading when subscribed and passing the result to handleResult.
 * If the watch is not connected, false is returned at once and nothing is sent. Failures in
 * sending or parsing also turn into false.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.wearable.AutoSelectWearableObject;

public class AutoSelectCardApi extends BaseTask {
    public static final String TAG = "";

    public final Single<Boolean> handleWearableOperation(final boolean autoSelect, final String[] availableCardIDs, final String[] unavailableCardIDs) {
        WpLogger.logVerbose(TAG, "handleWearableOperation");

        MessageSender messageSender = MessageSender.getInstance();
        // The connection is checked when this method is called, not when the Single is later
        // subscribed.
        return (messageSender.isConnected2() ?
                Single.create(resultCallback -> sendRequest(messageSender, autoSelect, availableCardIDs, unavailableCardIDs, resultCallback))
                        .map(AutoSelectCardApi::parseResult)
                        .onErrorReturnItem(Boolean.FALSE)
                : Single.just(Boolean.FALSE));
    }

    private void onSubscribe(Disposable disposable) {
        showLoading();
    }

    public static Boolean parseResult(Object data) {
        // The reply is cast to SafeJsonObject, so a reply of any other type throws;
        // onErrorReturnItem converts that into false.
        int optInt = ((SafeJsonObject) data).toJsonObject().optInt("resultCode");
        WpLogger.logVerbose(TAG, "resultCode = " + optInt);
        return Boolean.valueOf(optInt==0);
    }

    public AutoSelectCardApi() {
        super(TAG);
    }

    public static void sendRequest(MessageSender messageSender, boolean autoSelect,
                                   String[] availableCardIDs, String[] unavailableCardIDs,
                                   ResultCallback5 resultCallback) {

        // resultCallback is the emitter supplied by Single.create, so the watch's reply becomes
        // the Single's value.
        messageSender.sendRequestToWatch(new AutoSelectWearableObject(autoSelect, availableCardIDs, unavailableCardIDs),
                resultCallback);
    }

    public static AutoSelectCardApi create() {
        return new AutoSelectCardApi();
    }

    public Single<Boolean> selectCard(boolean autoSelect, String[] availableCardIDs, String[] unavailableCardIDs) {
        WpLogger.logVerbose(TAG, "AutoSelectCardApi");
        return handleWearableOperation(autoSelect, availableCardIDs, unavailableCardIDs)
                .doOnSubscribe(disposable -> onSubscribe(disposable))
                .doOnSuccess(result -> handleResult(result))
                .doOnError(error -> logError(error));
    }
}
