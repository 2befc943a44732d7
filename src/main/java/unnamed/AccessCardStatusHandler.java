/*
 * Asks the server for an access card's status and returns it as an AsyncResult<Integer>. The
 * request goes out through the shared ServerRequestSender, and the raw response string is parsed
 * into a status code. Subscription, success and failure are reported through BaseTask's
 * notifyStarted, notifySuccess and notifyError. When the sender is not connected, no request is
 * made and the result fails with ServerError.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.server.accesscard.GetAccessCardStatusServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.accesscard.GetAccessCardStatusServerResponse;

public class AccessCardStatusHandler extends BaseTask {

    public static final String TAG = "v01";

    public AccessCardStatusHandler() {
        super(TAG);
    }

    public static AccessCardStatusHandler create() {
        return new AccessCardStatusHandler();
    }

    public AsyncResult<Integer> queryCardStatus(final AccessCard accessCard) {
        return requestServerStatus(accessCard)
                .doOnSubscribe(this::onServerError)
                .doOnSuccess(this::notifySuccess)
                .doOnError(this::notifyError);
    }

    /**
     * Runs on subscription, not on failure; its only effect is to report the task as started.
     */
    private void onServerError(SubscriptionHandle d) {
        notifyStarted();
    }

    public final AsyncResult<Integer> requestServerStatus(AccessCard accessCard) {
        Logger2.logVerbose(TAG, "handleServerOperation");

        ServerRequestSender serverRequestSender = ServerRequestSender.getInstance();
        if (serverRequestSender.isConnected()) {
            return AsyncResult.<String>create(p -> sendServerRequest(serverRequestSender, accessCard, p))
                    .map(AccessCardStatusHandler::parseCardStatus);
        }
        // Not connected: the result errors at once, so queryCardStatus reports this through
        // notifyError.
        return AsyncResult.error(new ServerError());
    }

    public static void sendServerRequest(ServerRequestSender serverRequestSender, final AccessCard accessCard, ResultCallback5 resultCallback) {
        GetAccessCardStatusServerRequest getAccessCardStatusServerRequest = new GetAccessCardStatusServerRequest(accessCard);
        serverRequestSender.sendRequest(getAccessCardStatusServerRequest, resultCallback);
    }

    public static Integer parseCardStatus(String rawResponse) {
        GetAccessCardStatusServerResponse response = new GetAccessCardStatusServerResponse(rawResponse);
        return response.getCardStatus();
    }

}
