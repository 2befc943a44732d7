/*
 * Sends a real-name auth request for a transit card and emits the URL from the reply through an
 * AbstractSingle. authenticate wraps requestServer with the inherited handleStart, handleResult
 * and handleError hooks. requestServer sends the request through the shared ServerRequestSender
 * and passes the reply string to parseResponse, which yields either the URL or a ServerError.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitRealNameAuthServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitRealNameAuthServerResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

public class RealNameAuthHandler extends BaseRepository {

    public static final String TAG = "z51";

    public RealNameAuthHandler() {
        super(TAG);
    }

    public static RealNameAuthHandler newInstance() {
        return new RealNameAuthHandler();
    }

    public AbstractSingle<String> authenticate(TransitCardTemplate card) {
        return requestServer(card)
                .doOnSubscribe(RealNameAuthHandler.this::onRequestStart)
                .doOnSuccess(RealNameAuthHandler.this::handleResult)
                .doOnError(RealNameAuthHandler.this::handleError);
    }

    public final AbstractSingle<String> requestServer(TransitCardTemplate card) {
        WpLogger.logVerbose(TAG, "handleServerOperation");

        ServerRequestSender pk = ServerRequestSender.getInstance();
        // This is checked when requestServer is called, not when the result is subscribed, and a
        // disconnected sender gives an error without sending anything.
        if (!pk.isConnected()) {
            return AbstractSingle.error(new ServerError());
        }

        return AbstractSingle.<String>create(so -> sendRequest(pk, card, so))
                .flatMap(RealNameAuthHandler::parseResponse);
    }

    public static void sendRequest(ServerRequestSender pk, TransitCardTemplate card, ResultCallback5 so) {
        pk.sendRequest(new GetTransitRealNameAuthServerRequest(card, 1), so);
    }

    public static SingleSource parseResponse(String data) {
        GetTransitRealNameAuthServerResponse res = new GetTransitRealNameAuthServerResponse(data);

        String resultCode = res.getResultCode();
        // Any other result code, null included, becomes a ServerError whose ResponseJs has only
        // resultCode set.
        if (!"TRANSCARD_CMN_0000".equals(resultCode)) {
            ResponseJs rjs = new ResponseJs();
            rjs.resultCode = resultCode;
            return AbstractSingle.error(new ServerError(rjs));
        } else {
            return AbstractSingle.just(res.getUrl());
        }
    }

    /**
     * Ignores the subscription and only calls handleStart.
     */
    private void onRequestStart(BaseDisposable subscription) {
        handleStart();
    }
}
