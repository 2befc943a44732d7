/*
 * Sends an access card's status to the server and reports the outcome as a single Boolean.
 * updateAccessCardStatus attaches BaseRepository's start, success and error hooks around
 * handleServerOperation. When the shared sender is disconnected, the stream fails with ServerError
 * at once. Otherwise the card is wrapped in an UpdateAccessCardStatusRequest, any response string
 * becomes TRUE, and any error from the request becomes FALSE.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.server.accesscard.UpdateAccessCardStatusRequest;

public class AccessCardStatusUpdater extends BaseRepository {
    public static final String TAG = "p75";

    public AccessCardStatusUpdater() {
        super(TAG);
    }

    public static AccessCardStatusUpdater create() {
        return new AccessCardStatusUpdater();
    }

    public AbstractSingle<Boolean> updateAccessCardStatus(
            AccessCard card) {
        return handleServerOperation(card)
                .doOnSubscribe(this::onOperationDone)
                .doOnSuccess(this::handleSuccess)
                .doOnError(this::handleError);
    }

    private void onOperationDone(BaseDisposable disposable) {
        handleStart();
    }

    public final AbstractSingle<Boolean> handleServerOperation(
            AccessCard card) {
        WpLogger.logVerbose(TAG, "handleServerOperation");
        ServerRequestSender sender = ServerRequestSender.getInstance();
        // The connection is checked once, when the stream is built rather than when it is
        // subscribed, so connecting later does not change an error that was already returned.
        if (!sender.isConnected()) {
            return AbstractSingle.error(new ServerError());
        }

        return AbstractSingle.<String>create(
                emitter -> sendUpdateRequest(sender, card, emitter))
                .map(AccessCardStatusUpdater::toSuccess)
                .onErrorReturnItem(Boolean.FALSE);
    }

    public static void sendUpdateRequest(
            ServerRequestSender sender, AccessCard card,
            ResultEmitter callback) {
        UpdateAccessCardStatusRequest request = new UpdateAccessCardStatusRequest(card);
        sender.sendRequest(request, callback);
    }

    public static Boolean toSuccess(String value) {
        return Boolean.TRUE;
    }
}
