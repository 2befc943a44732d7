/*
 * Asks the server for the status of a transit card order and returns it as a Single. The execute
 * method wraps fetchOrderStatus with the BaseRepository hooks for start, success and failure. The
 * request fails at once when the sender is not connected; otherwise the raw response is parsed,
 * and only the two accepted result codes yield an order status.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.transitcard.CheckTransitOrderStatusServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.CheckTransitOrderStatusServerResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

public class CheckTransitOrderStatus extends BaseRepository {

    public static final String TAG = "lz";

    public CheckTransitOrderStatus() {

        super(TAG);

    }

    public static CheckTransitOrderStatus create() {

        return new CheckTransitOrderStatus();

    }

    /**
     * The hooks fire in order: onRequestStarted when subscribed, then either onRequestSucceeded
     * with the status or onRequestFailed with the error.
     */
    public Single<ETransitOrderStatus> execute(TransitCardTemplate template) {

        return fetchOrderStatus(template)

                .doOnSubscribe(this::handleError)

                .doOnSuccess(this::onRequestSucceeded)

                .doOnError(this::onRequestFailed);

    }

    public final Single<ETransitOrderStatus> fetchOrderStatus(TransitCardTemplate template) {

        WpLogger.logVerbose(TAG, "handleServerOperation");

        ServerRequestSender requestSender = ServerRequestSender.getInstance();

        // Without a connection no request is sent and the Single fails with a ServerError that
        // carries no response.
        if (!requestSender.isConnected()) {

            return Single.error(new ServerError());

        }

        // Nothing is sent until the Single is subscribed; the emitter is passed as the request
        // callback, and its string result is then parsed.
        return Single.<String>create(emitter -> requestStatus(requestSender, template, emitter))

                .flatMap(response -> parseOrderStatus(template, response));

    }

    public static void requestStatus(ServerRequestSender requestSender,

                                   TransitCardTemplate template,

                                   ResultCallback5 callback) {

        requestSender.sendRequest(

                new CheckTransitOrderStatusServerRequest(template),

                callback);

    }

    public static SingleSource parseOrderStatus(TransitCardTemplate template,

                                                  String response) {

        CheckTransitOrderStatusServerResponse orderStatusResponse =

                new CheckTransitOrderStatusServerResponse(template.getTsmId(), response);

        // Both "0000" and "TRANSCARD_CMN_0000" count as success; a null or any other code fails.
        // For example, "TRANSCARD_CMN_0000" yields Single.just(getOrderStatus()), while "1001"
        // yields a ServerError whose ResponseJs carries resultCode "1001".
        if (!"0000".equals(orderStatusResponse.getResultCode())

                && !"TRANSCARD_CMN_0000".equals(orderStatusResponse.getResultCode())) {

            ResponseJs responseJs = new ResponseJs();

            responseJs.resultCode = orderStatusResponse.getResultCode();

            return Single.error(new ServerError(responseJs));

        }

        return Single.just(orderStatusResponse.getOrderStatus());

    }

    /**
     * Runs on subscription only to call onRequestStarted; the Disposable is not used.
     */
    private void handleError(Disposable disposable) {

        onRequestStarted();

    }

}
