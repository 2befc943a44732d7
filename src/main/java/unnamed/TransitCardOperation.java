/*
 * Runs one transit card server step as an AbstractSingle. It sends a next-APDU request for the
 * card template, checks the server's reply, and passes the resulting data to
 * ApduService.transmitApdu with the card's AID and the order's type. executeTransitOperation adds
 * hooks that call start() on subscription and pass the result or error to handleResult and
 * handleError.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.transitcard.NextApduServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.TransitServerResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

public class TransitCardOperation extends BaseRepository {
    public static final String TAG = "aa2";

    public TransitCardOperation() {
        super(TAG);
    }

    public static TransitCardOperation newInstance() {
        return new TransitCardOperation();
    }

    public AbstractSingle<String> executeTransitOperation(TransitCardTemplate transitCardTemplate, TransitOrder transitOrder, String requestData) {
        return buildServerOperation(transitCardTemplate, transitOrder, requestData).doOnSubscribe(disposable -> onSubscribe(disposable)).doOnSuccess(result -> handleResult(result)).doOnError(error -> handleError(error));
    }

    public final AbstractSingle<String> buildServerOperation(TransitCardTemplate transitCardTemplate, TransitOrder transitOrder, String requestData) {
        WpLogger.logVerbose(TAG, "handleServerOperation");
        ServerRequestSender serverRequestSender = ServerRequestSender.getInstance();
        // The connection is checked when the Single is built, not when it is subscribed. When
        // disconnected, no request is made and the Single fails with a ServerError.
        if (!serverRequestSender.isConnected()) {
            return AbstractSingle.error(new ServerError());
        }
        // sendRequest receives the emitter for the server's reply string, and flatMap turns that
        // reply into the APDU step.
        return AbstractSingle.<String>create(emitter -> sendApduRequest(serverRequestSender, transitCardTemplate, requestData, emitter)).flatMap(response -> processTransitResponse(transitCardTemplate, transitOrder, response));
    }

    private void onSubscribe(BaseDisposable disposable) {
        start();
    }

    public static void sendApduRequest(ServerRequestSender serverRequestSender, TransitCardTemplate transitCardTemplate, String requestData, ResultEmitter emitter) {
        serverRequestSender.sendRequest(new NextApduServerRequest(transitCardTemplate, requestData), emitter);
    }

    public static SingleSource<String> processTransitResponse(TransitCardTemplate transitCardTemplate, TransitOrder transitOrder, String response) {
        String tsmId = transitCardTemplate.getTsmId();
        // For these TSM ids the response is passed on as it is
        if (!"303".equals(tsmId) && !"301".equals(tsmId)) {
            TransitServerResponse transitServerResponse = new TransitServerResponse(response);
            String resultCode = transitServerResponse.getResultCode();
            if (!"0000".equals(resultCode) && !"TRANSCARD_CMN_0000".equals(resultCode)) {
                ResponseJs responseJs = new ResponseJs();
                responseJs.resultCode = resultCode;
                return AbstractSingle.error(new ServerError(responseJs));
            }
            response = transitServerResponse.getRespData();
        }
        return ApduService.newInstance().transmitApdu(transitCardTemplate.getTransitCard().getAid(), transitOrder.getOrderType(), response);
    }
}
