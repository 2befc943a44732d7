/*
 * Asks the server whether the current user is the same as the last logged-in one and returns the
 * answer as a Single<Boolean>. Connectivity is checked at subscription. When offline, the Single
 * fails with ServerError; otherwise it sends a CheckLastUserRequest and parses the JSON reply.
 * checkLastUserApi adds the base repository's start, success and error hooks around checkLastUser.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.server.common.CheckLastUserRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLastUserService extends BaseRepository {
    public static final String TAG = "fz";

    public static void requestLastUser(ServerRequestSender serverRequestSender, ResultCallback5 resultCallback) {
        serverRequestSender.sendRequest(new CheckLastUserRequest(), resultCallback);
    }

    public CheckLastUserService() {
        super(TAG);
    }

    /**
     * fromCallable defers the connectivity check to subscription time, so each subscription checks
     * again.
     */
    public final Single<Boolean> checkLastUser() {
        WpLogger.logVerbose(TAG, "checkLastUser");
        final ServerRequestSender serverRequestSender = ServerRequestSender.getInstance();
        return Single
                .fromCallable(serverRequestSender::isConnected)
                .flatMap(connected -> resolveLastUser(serverRequestSender, connected));
    }

    public static SingleSource<Boolean> resolveLastUser(ServerRequestSender serverRequestSender, Boolean connected) {
        return connected ? Single.<String>create(resultCallback -> requestLastUser(serverRequestSender, resultCallback))
                .map(CheckLastUserService::parseSameUserResult) : Single.error(new ServerError());
    }

    public static Boolean parseSameUserResult(String data) throws JSONException {
        // For example, {"resultData":{"sameUserAsLastLogin":true}} gives true. A missing
        // resultData throws a NullPointerException and a missing key throws a JSONException; both
        // reach subscribers as errors.
        return new JSONObject(data).optJSONObject("resultData").getBoolean("sameUserAsLastLogin");
    }

    private void notifyStart(Disposable disposable) {
        onStart();
    }

    /**
     * onStart runs when subscribed, then onSuccess with the answer or onError with the failure.
     */
    public Single<Boolean> checkLastUserApi() {
        WpLogger.logVerbose(TAG, "CheckLastUserApi");
        return checkLastUser().doOnSubscribe(this::notifyStart).doOnSuccess(this::onSuccess).doOnError(this::onError);
    }

    public static CheckLastUserService create() {
        return new CheckLastUserService();
    }
}
