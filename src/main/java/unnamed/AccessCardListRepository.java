/*
 * Loads the access card list from the server as a Single of AccessCard objects. fetchAccessCards
 * returns an immediate ServerError when the shared sender is disconnected. Otherwise it sends a
 * list request on each subscription and parses the response string into cards. loadAccessCards
 * wraps that fetch with the base repository's started, succeeded and failed hooks.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.server.accesscard.GetAccessCardListServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.accesscard.GetAccessCardListServerResponse;

import java.util.List;

public class AccessCardListRepository extends BaseRepository {

    public static final String TAG = "j01";

    public static List<AccessCard> parseCardList(String responseString) {
        return new GetAccessCardListServerResponse(responseString).getCardList();
    }

    public static AccessCardListRepository create() {
        return new AccessCardListRepository();
    }


    public AccessCardListRepository() {
        super(TAG);

    }

    public Single<List<AccessCard>> loadAccessCards() {
        // The connection check runs when this method is called, not on subscription. A
        // disconnected result still fires the started hook on subscription, then the failed hook.
        return fetchAccessCards()
                .doOnSubscribe(this::refresh)
                .doOnSuccess(this::onRequestSucceeded)
                .doOnError(this::onRequestFailed);
    }

    public final Single<List<AccessCard>> fetchAccessCards() {
        WpLogger.logVerbose(TAG, "handleServerOperation");

        ServerRequestSender sender = ServerRequestSender.getInstance();

        if (!sender.isConnected()) {
            return Single.error(new ServerError());
        }

        return Single.<String>create(emitter ->
                sendRequest(sender, emitter)
        ).map(AccessCardListRepository::parseCardList);
    }

    public static void sendRequest(ServerRequestSender sender, final ResultEmitter emitter) {
        sender.sendRequest(new GetAccessCardListServerRequest(), emitter);
    }

    private void refresh(Disposable d) {
        onRequestStarted();
    }


}
