/*
 * Sends a balance reminder setting to a connected watch and reports the outcome as a Single of
 * Boolean. When the sender is not connected, handleOperation emits false without sending anything.
 * Otherwise the request is sent with the emitter as callback, and the reply is mapped by its
 * resultCode. execute then passes the result through the inherited onSuccessResult and turns any
 * error into a value with onErrorResult.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.wearable.transitcard.BalanceReminderWearableObject;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

public class WearableBalanceReminderTask extends BaseRepository {
    public static final String TAG;

    static {
        TAG = "rq4";
    }

    public WearableBalanceReminderTask() {
        super(TAG);
    }

    private void handleError(Disposable disposable) {
        finishOperation();
    }

    public Single<Boolean> execute(String type, boolean isOn, int balance) {
        // handleError runs when subscription happens, not on error, and calls finishOperation at
        // that point.
        return handleOperation(type, isOn, balance).doOnSubscribe(disposable -> handleError(disposable)).map(result -> onSuccessResult(result)).onErrorReturn(e -> onErrorResult(e));
    }

    public final Single<Boolean> handleOperation(String type, boolean isOn, int balance) {
        WpLogger.logVerbose(TAG, "handleWearableOperation");
        MessageSender messageSender = MessageSender.getInstance();
        boolean isOOBE = messageSender.isConnected2();
        // A disconnected sender yields false right away. That false still passes through
        // onSuccessResult in execute.
        if (!isOOBE) {
            return Single.just(Boolean.FALSE);
        }
        return Single.create(emitter -> sendRequest(messageSender, type, isOn, balance, emitter)).flatMap(o -> mapResponse(o));
    }

    public static SingleSource mapResponse(Object o) {
        // optInt returns 0 when the key is missing, so a reply without resultCode counts as
        // success. A code such as 3 becomes an error carrying a ResponseJs whose resultCode is
        // "3".
        int resultCode = ((SafeJsonObject) o).toJsonObject().optInt("resultCode");
        if (resultCode != 0) {
            ResponseJs response = new ResponseJs();
            response.resultCode = String.valueOf(resultCode);
            return Single.error(new ResponseHolder(response));
        }
        return Single.just(Boolean.TRUE);
    }

    public static void sendRequest(MessageSender messageSender, String type, boolean isOn, int balance, ResultCallback5 o) {
        messageSender.sendRequestToWatch(new BalanceReminderWearableObject(type, isOn, balance), o);
    }

    public static WearableBalanceReminderTask create() {
        return new WearableBalanceReminderTask();
    }
}
