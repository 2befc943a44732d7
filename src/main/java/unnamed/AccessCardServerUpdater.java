/*
 * Sends an access card's info to the server and reduces the outcome to a Boolean single, wrapped
 * in BaseTask's start, success and error hooks. When the shared ServerRequestSender is not ready,
 * it emits false without sending anything. Otherwise it sends an UpdateAccessCardInfoServerRequest
 * with the emitter as callback, maps any response string to true and turns any error into false.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.server.accesscard.UpdateAccessCardInfoServerRequest;

public class AccessCardServerUpdater extends BaseTask {
    public static final String TAG = "x65";


    public AccessCardServerUpdater() {
        super(TAG);
    }

    public static AccessCardServerUpdater create() {
        return new AccessCardServerUpdater();
    }

    public AbstractSingle<Boolean> updateAccessCard(AccessCard accessCard) {
        return serverOperation(accessCard)
                .doOnSubscribe(this::onSubscribed)
                .doOnSuccess(this::onTaskSuccess)
                .doOnError(this::onTaskError);
    }

    private void onSubscribed(BaseDisposable d) {
        onTaskStart();
    }

    /**
     * The response body is ignored; any string the server returns counts as success.
     */
    private static Boolean mapToTrue(String response) {
        return Boolean.valueOf(true);
    }

    public final AbstractSingle<Boolean> serverOperation(final AccessCard accessCard) {
        Logger2.logVerbose(TAG, "handleServerOperation");
        ServerRequestSender serverRequestSender = ServerRequestSender.getInstance();
        return !serverRequestSender.isReady() ?
                AbstractSingle.just(Boolean.valueOf(false)) :
                AbstractSingle.<String>create((emitter -> sendUpdateRequest(serverRequestSender, accessCard, emitter)))
                        .map(AccessCardServerUpdater::mapToTrue)
                        .onErrorReturnItem(Boolean.valueOf(false));
    }

    /**
     * Runs inside the create lambda, so each subscription sends its own request.
     */
    private static void sendUpdateRequest(ServerRequestSender serverRequestSender, AccessCard accessCard, ResultCallback5<String> emitter) {
        UpdateAccessCardInfoServerRequest request = new UpdateAccessCardInfoServerRequest(accessCard);
        serverRequestSender.sendRequest(request, emitter);
    }
}
