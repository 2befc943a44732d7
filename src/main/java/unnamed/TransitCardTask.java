/*
 * Runs one server round of a transit-card operation and hands the server's data to the card.
 * execute resets the shared retry counter, then startServerOperation sends a start request through
 * the request sender and flatMaps its raw string reply into handleServerResponse. That step either
 * forwards data to ApduService, restarts once, switches to TransitCardOperation, or fails with a
 * ServerError. BaseRepository hooks run on subscribe, on success and on error, and onRequestFailed
 * supplies the Single that replaces any error.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.transitcard.StartApduServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.TransitServerResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

public class TransitCardTask extends BaseRepository {
    public static final String TAG = "yg4";
    /**
     * Static, so every instance shares it; execute resets it and handleServerResponse uses it to
     * permit one restart per run.
     */
    public static int retryCount = 0;

    public static TransitCardTask create() {
        return new TransitCardTask();
    }

    public TransitCardTask() {
        super(TAG);
    }

    public Single<String> execute(final TransitCardTemplate template, final TransitOrder order) {
        retryCount = 0;

        return startServerOperation(template, order)
            .doOnSubscribe(this::startProgress)
            .doOnSuccess(this::onRequestSucceeded)
            .onErrorResumeNext(throwable -> this.onRequestFailed(throwable));
    }

    public final Single<String> startServerOperation(final TransitCardTemplate template, final TransitOrder order) {
        WpLogger.logVerbose(TAG, "handleServerOperation");

        ServerRequestSender sender = ServerRequestSender.getInstance();

        // When the sender is not connected the Single fails at once and no request is sent.
        if (!sender.isConnected()) {
            return Single.error(new ServerError());
        }

        // The emitter itself is handed over as the result callback, so the sender's reply becomes
        // this Single's value or error.
        return Single.<String>create(emitter -> startApduRequest(sender, template, order, emitter))
            .flatMap(resp -> handleServerResponse(template, order, resp));
    }

    private SingleSource handleServerResponse(final TransitCardTemplate template, final TransitOrder order, final String respData) {
        String tsmId = template.getTsmId();
        String aid  = template.getTransitCard().getAid();
        String respCode;
        TransitServerResponse response;

        // For TSM 303 and 301 the server data is passed to the card as is.
        String apduResponse = respData;

        // Other TSM ids wrap the reply in a TransitServerResponse and branch on its result code;
        // for example, tsmId "100" with code "6802" restarts on the first attempt, and a second
        // "6802" in the same run fails carrying that code.
        if (!"303".equals(tsmId) && !"301".equals(tsmId)) {
            response = new TransitServerResponse(respData);

            respCode = response.getResultCode();

            if ("6802".equals(respCode)) {
                // Restart the operation once, then fail.
                if (retryCount++ == 0) {
                    return startServerOperation(template, order);
                }

                ResponseJs responseJs = new ResponseJs();
                responseJs.resultCode = respCode;
                return Single.error(new ServerError(responseJs));

            } else if ("6804".equals(respCode)) {
                // Hands the whole order over to TransitCardOperation with an empty string as the
                // third argument.
                return Single.wrap(TransitCardOperation.newInstance().executeTransitOperation(template, order, ""));

            } else if ("0000".equals(respCode) || "TRANSCARD_CMN_0000".equals(respCode)) {
                // Both success codes replace the raw reply with the parsed response data before it
                // goes to the card.
                apduResponse = response.getRespData();
            } else {
                // Any unrecognised code fails with a ServerError that carries the code.
                ResponseJs responseJs = new ResponseJs();
                responseJs.resultCode = respCode;
                return Single.error(new ServerError(responseJs));
            }
        }

        return ApduService.newInstance().transmitApdu(aid, order.getOrderType(), apduResponse);
    }

    /**
     * Adapts doOnSubscribe's Disposable argument to the argument-less start hook.
     */
    private void startProgress(Disposable disposable) {
        onRequestStarted();
    }

    public static void startApduRequest(ServerRequestSender requestSender, TransitCardTemplate template,
                                        TransitOrder order, ResultCallback5 resultCallback) {
        requestSender.sendRequest(new StartApduServerRequest(template, order), resultCallback);
    }
}
