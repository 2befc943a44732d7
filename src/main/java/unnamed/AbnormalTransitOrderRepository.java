/*
 * Fetches, as a single asynchronous result, the list of transit cards that have abnormal orders.
 * fetchAbnormalOrders wraps buildFetchObservable with subscribe, success and error hooks from the
 * base repository. buildFetchObservable sends one GetAllAbnormalTransitOrderServerRequest through
 * the shared ServerRequestSender and maps the response body to that list.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetAllAbnormalTransitOrderServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetAllAbnormalTransitOrderServerResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;

import java.util.List;

public class AbnormalTransitOrderRepository extends BaseRepository {
    public static final String tag;

    static {
        tag = "";
    }

    public AbnormalTransitOrderRepository() {
        super(tag);
    }

    public static AbnormalTransitOrderRepository create() {
        return new AbnormalTransitOrderRepository();
    }

    public SingleResult<List<TransitCard>> fetchAbnormalOrders() {
        // On subscription, onRequestCancelled runs loadResources. Success and error values also
        // pass to the base handleSuccess and handleError.
        return this.buildFetchObservable()
                .doOnSubscribe(this::onRequestCancelled)
                .doOnSuccess(transitCards -> this.handleSuccess(transitCards))
                .doOnError(throwable -> this.handleError(throwable));
    }

    public final SingleResult<List<TransitCard>> buildFetchObservable() {
        WpLogger.logVerbose(tag, "handleServerOperation");
        ServerRequestSender serverRequestSender = ServerRequestSender.getInstance();
        // The connection is checked when the result is built, not when it is subscribed. If the
        // sender is disconnected, a ready ServerError result is returned and no request is sent.
        if (!serverRequestSender.isConnected()) {
            return SingleResult.error(new ServerError());
        }
        // The emitter is handed to the sender as its callback, so the body string it delivers
        // flows into onResponse.
        return SingleResult.<String>create(emitter -> onRequest(serverRequestSender, emitter))
                .map(AbnormalTransitOrderRepository::onResponse);
    }

    public static List<TransitCard> onResponse(String body) {
        GetAllAbnormalTransitOrderServerResponse response = new GetAllAbnormalTransitOrderServerResponse(body);
        return response.getList();
    }

    public static void onRequest(ServerRequestSender sender, ResultEmitter callback) {
        sender.sendRequest(new GetAllAbnormalTransitOrderServerRequest(), callback);
    }

    private void onRequestCancelled(SubscriptionHandle subscription) {
        loadResources();
    }
}
