/*
 * Fetches the watch's CPLC as a Single<String>. getToken adds the repository's start, success and
 * error hooks around requestCplc, which sends GET_CPLC through MessageSender and passes the answer
 * to parseCplc. parseCplc turns that answer into either the cplc string or an error.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.wearable.GetCplcWearableObject;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

import org.json.JSONObject;

import java.util.NoSuchElementException;

/**
 * Asks the watch for the CPLC of its secure element (GET_CPLC). The answer carries it as
 * respData.cplc; a non-zero resultCode or an answer without it is an error.
 */
public class TokenManager extends BaseRepository {
    public static final String TAG = "TokenManager";

    public static class InstanceHolder {
        public static final TokenManager INSTANCE = new TokenManager();
    }

    public TokenManager() {
        super(TAG);
    }

    public static TokenManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Single<String> getToken() {
        WpLogger.logVerbose(TAG, "getToken");
        return requestCplc()
                .doOnSubscribe(disposable -> onRequestStart())
                .doOnSuccess(this::onRequestSuccess)
                .doOnError(this::onRequestError);
    }

    private Single<String> requestCplc() {
        MessageSender sender = MessageSender.getInstance();
        // Nothing is sent while the watch is not connected.
        if (!sender.isConnected2()) {
            // The connection is checked when getToken is called, not later when the returned
            // Single is subscribed.
            return Single.error(new ServerError());
        }
        return Single.create(emitter -> sender.sendRequestToWatch(new GetCplcWearableObject(), emitter))
                .flatMap(TokenManager::parseCplc);
    }

    private static SingleSource<String> parseCplc(Object response) {
        // The response is cast to SafeJsonObject, so any other answer type throws here.
        JSONObject json = ((SafeJsonObject) response).toJsonObject();
        if (json == null) {
            return Single.error(new NoSuchElementException());
        }
        // optInt gives 0 when resultCode is absent, so an answer without it is treated as success.
        int resultCode = json.optInt("resultCode");
        WpLogger.logVerbose(TAG, "resultCode = " + resultCode);
        if (resultCode != 0) {
            ResponseJs responseJs = new ResponseJs();
            // The numeric code is kept as its decimal string, e.g. 3 becomes "3".
            responseJs.resultCode = String.valueOf(resultCode);
            return Single.error(new ServerError(responseJs));
        }
        JSONObject respData = json.optJSONObject("respData");
        String cplc = respData != null ? respData.optString("cplc") : "";
        if (cplc.isEmpty()) {
            return Single.error(new NoSuchElementException("no cplc"));
        }
        return Single.just(cplc);
    }
}
