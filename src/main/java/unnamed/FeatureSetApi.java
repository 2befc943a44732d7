/*
 * Fetches a feature set for a country code from the server as a Single and parses it.
 * requestFeatureSet checks sender.isConnected first. When connected, it sends a
 * GetFeatureSetRequest whose emitter receives the raw response; when not, it fails with
 * ServerError. fetchAndParse maps that string to a FeatureSet, and getFeatureSet2 wraps it with
 * the BaseRepository start, success and error hooks.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.common.GetFeatureSetRequest;
import com.samsung.android.samsungpay.gear.china.model.server.common.GetFeatureSetResponse;

public class FeatureSetApi extends BaseRepository {

    public static final String TAG = "d21";

    public static SingleSource<String> fetchIfEnabled(ServerRequestSender sender, String countryCode, Boolean isEnabled) {
        return isEnabled
                ? Single.create(emitter -> fetchRemote(sender, countryCode, emitter))
                : Single.error(new ServerError());
    }

    public FeatureSetApi() {
        super(TAG);
    }

    public final Single<String> requestFeatureSet(String countryCode) {
        WpLogger.log(TAG, "handleServerOperation");
        final ServerRequestSender sender = ServerRequestSender.getInstance();
        // isConnected is read inside fromCallable, so the check runs when the Single is subscribed
        // rather than when it is built.
        return Single.fromCallable(sender::isConnected)
                .flatMap(ok -> fetchIfEnabled(sender, countryCode, ok));
    }

    public static FeatureSetApi create() {
        return new FeatureSetApi();
    }


    public static FeatureSet parseFeatureSet(String response) {
        // An empty response is not parsed and yields a new default FeatureSet, so "" gives new
        // FeatureSet().
        return response.length() > 0 ? new GetFeatureSetResponse(response).getFeatureSet() : new FeatureSet();
    }

    public final Single<FeatureSet> fetchAndParse(String countryCode) {
        WpLogger.log(TAG, "handleServerOperation");
        return requestFeatureSet(countryCode)
                .map(FeatureSetApi::parseFeatureSet);
    }

    public Single<FeatureSet> getFeatureSet2(String countryCode) {
        WpLogger.log(TAG, "GetFeatureSetApi");
        return fetchAndParse(countryCode)
                .doOnSubscribe(this::onCleanup)
                .doOnSuccess(this::onRequestSuccess)
                .doOnError(this::onRequestError);
    }

    public static void fetchRemote(ServerRequestSender sender, String countryCode, ResultCallback5 emitter) {
        sender.sendRequest(new GetFeatureSetRequest(countryCode), emitter);
    }

    private void onCleanup(Disposable d) {
        onRequestStart();
    }
}
