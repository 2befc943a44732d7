/*
 * Cancels a transit card order on the server and exposes the outcome as a Single<Boolean>.
 * handleServerOperation checks the connection first. If connected, it builds a Single that sends a
 * CancelTransitOrderServerRequest through cancelTransitOrder when subscribed. cancelTransitCard
 * wraps that Single with BaseRepository's handleStart, handleSuccess and handleError hooks.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.transitcard.CancelTransitOrderServerRequest;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

public class TransitCardCancel extends BaseRepository {

    public static final String TAG = "cv";

    public TransitCardCancel() {
        super(TAG);
    }

    public static TransitCardCancel newInstance() {
        return new TransitCardCancel();
    }

    public Single<Boolean> cancelTransitCard(TransitCardTemplate transitCardTemplate, String orderId) {

        // Errors inside the request Single have already become false, so handleError sees only the
        // disconnected case, and a failed cancel reaches handleSuccess with false.
        return handleServerOperation(transitCardTemplate, orderId).doOnSubscribe(disposable -> {
            onCancelResult(disposable);
        }).doOnSuccess(o -> handleSuccess(o)).doOnError(throwable -> handleError(throwable));
    }

    public static void cancelTransitOrder(TransitCardTemplate transitCardTemplate, ServerRequestSender requestSender, String orderId, ResultEmitter resultCallback) {

        TransitCard transitCard = transitCardTemplate.getTransitCard();
        // A template without a TransitCard fails through the emitter, and onErrorReturnItem later
        // turns that failure into false.
        if (transitCard == null) {
            resultCallback.onError(new ServerError());
            return;
        }
        requestSender.sendRequest(new CancelTransitOrderServerRequest(transitCard.getAid(), transitCardTemplate.getTsmId(), orderId), resultCallback);
    }

    public static Boolean alwaysTrue(String ignored) {
        return true;
    }

    private void onCancelResult(Disposable disposable) {
        handleStart();
    }

    public final Single<Boolean> handleServerOperation(TransitCardTemplate transitCardTemplate, String orderId) {
        WpLogger.logVerbose(TAG, "handleServerOperation");

        ServerRequestSender serverRequestSender = ServerRequestSender.getInstance();
        if (!serverRequestSender.isConnected()) {
            return Single.error(new ServerError());
        }

        // The server's string response is discarded: any success maps to true and any error to
        // false.
        return Single.<String>create(closeRequest -> cancelTransitOrder(transitCardTemplate, serverRequestSender, orderId, closeRequest))
                .map(TransitCardCancel::alwaysTrue)
                .onErrorReturnItem(false);
    }
}
