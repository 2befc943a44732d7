/*
 * Sends a transit-card order sync request through the shared ServerRequestSender and reports as a
 * Single<Boolean> whether the server accepted it. syncTransitCard adds BaseRepository hooks around
 * runServerOperation: onRequestStart on subscription, then onRequestSuccess or onRequestError on
 * the outcome. The connection check happens when the Single is built, not when it is subscribed.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.transitcard.SyncAppOrderServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.SyncAppOrderServerResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

public class TransitCardSyncOperation extends BaseRepository {

    public static final String TAG = "ok4";
    public TransitCardSyncOperation() {
        super(TAG);
    }

    public static TransitCardSyncOperation create() {
        return new TransitCardSyncOperation();
    }

    public Single<Boolean> syncTransitCard(TransitCardTemplate transitCard, String paymentTransaction) {
        return runServerOperation(transitCard, paymentTransaction)
                .doOnSubscribe(this::onDispose)
                .doOnSuccess(this::onRequestSuccess)
                .doOnError(this::onRequestError);
    }

    public final Single<Boolean> runServerOperation(TransitCardTemplate transitCard, String paymentTransaction) {
        WpLogger.logVerbose(TAG, "handleServerOperation");

        ServerRequestSender requestSender = ServerRequestSender.getInstance();
        // Without a connection, an error Single carrying ServerError is returned and no request is
        // built.
        if (!requestSender.isConnected()) {
            return Single.error(new ServerError());
        }

        // create defers sending until subscription, so each subscriber triggers its own request;
        // the response string then goes through parseSyncResult.
        return Single
                .<String>create(subscriber -> sendSyncRequest(requestSender, transitCard, paymentTransaction, subscriber))
                .flatMap(TransitCardSyncOperation::parseSyncResult);
    }

    /**
     * Only a result code exactly equal to "0000" yields true; any other code, including null,
     * yields false rather than an error.
     */
    public static SingleSource parseSyncResult(String responseString) {
        if ("0000".equals(new SyncAppOrderServerResponse(responseString).getResultCode())) {
            return Single.just(true);
        } else {
            return Single.just(false);
        }
    }

    public static void sendSyncRequest(ServerRequestSender requestSender, TransitCardTemplate transitCard, String paymentTransaction, ResultCallback5<String> resultCallback) {
        requestSender.sendRequest(new SyncAppOrderServerRequest(transitCard, paymentTransaction), resultCallback);
    }

    /**
     * Adapts doOnSubscribe's Disposable-taking callback to the no-argument onRequestStart hook;
     * the disposable itself is not used.
     */
    private void onDispose(Disposable disposable) {
        onRequestStart();
    }
}
