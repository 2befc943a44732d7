/*
 * Fetches a list of transit signatures for a card template from the server as a reactive Single.
 * runServerOperation builds the request, sends it through ServerRequestSender and maps the raw
 * response string to the signature list. requestSignatures adds the inherited start, success and
 * error hooks around that.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitSignatureServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.transitcard.GetTransitSignatureServerResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import java.util.List;

public class TransitSignatureRequester extends BaseRepository {
    public static final String TAG = "d41";

    public static TransitSignatureRequester create() {
        return new TransitSignatureRequester();
    }

    public TransitSignatureRequester() {
        super(TAG);
    }

    public Single<List<String>> requestSignatures(TransitCardTemplate template) {
        // On each subscription onRequestStarted runs through handleError, a success passes the
        // list to onRequestSucceeded, and any error is replaced by the Single that resumeOnError
        // returns.
        return runServerOperation(template)
                .doOnSubscribe(this::handleError)
                .doOnSuccess(this::onRequestSucceeded)
                .onErrorResumeNext(this::resumeOnError);
    }

    private void handleError(Disposable ignored) {
        onRequestStarted();
    }

    public final Single<List<String>> runServerOperation(TransitCardTemplate template) {
        Logger.logVerbose(TAG, "handleServerOperation");

        ServerRequestSender requestSender = ServerRequestSender.getInstance();
        // Connectivity is checked when this method is called, not on subscription, so a Single
        // built while disconnected fails with ServerError even if it is subscribed later.
        return !requestSender.isConnected() ?
                Single.error(new ServerError()) : Single.<String>create(emitter ->
                sendRequest(requestSender, template, emitter))
                .map(TransitSignatureRequester::parseSignatureList);
    }

    public static void sendRequest(ServerRequestSender requestSender,
                                    TransitCardTemplate template,
                                    ResultEmitter emitter) {
        GetTransitSignatureServerRequest request =
                new GetTransitSignatureServerRequest(template);
        requestSender.sendRequest(request, emitter);
    }

    public static List<String> parseSignatureList(String response) {
        GetTransitSignatureServerResponse solarisResponse =
                new GetTransitSignatureServerResponse(response);
        return solarisResponse.getSignatureList();
    }
}
