/*
 * Fetches the terms-and-conditions page URL and reports one outcome to the caller's emitter. The
 * connectivity check runs first; only a connected device sends the request, whose callback then
 * parses the raw response. Each path through onSuccess ends in exactly one emitter call.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.samsungpay.gear.china.model.server.accesscard.GetTermsConditionsServerRequest;
import com.samsung.android.samsungpay.gear.china.model.server.accesscard.GetTermsConditionsServerResponse;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;

/**
 * Loads the terms and conditions of a card from the server. The emitter gets the URL of the terms
 * page, or the error when the phone is offline or the request fails.
 */
public final class CardTasks {

    public static final String TAG = "CardTasks";

    private CardTasks() {
    }

    /**
     * The aid is only logged. The request is built without it, so every aid sends the same
     * request.
     */
    public static void run(Context context, String aid, final ResultEmitter<String> emitter) {
        WpLogger.logVerbose(TAG, "run, aid: " + aid);
        // Nothing is sent without a connection.
        if (!CommonNetworkUtil.isConnected(context)) {
            // Returns before anything is sent, so the callback below never runs for this call.
            emitter.onError(new ServerError());
            return;
        }
        ServerRequestSender.getInstance().sendRequest(new GetTermsConditionsServerRequest(),
                new ResultCallback5<String>() {
                    @Override
                    public void onSuccess(String response) {
                        String url;
                        // A parsing failure that surfaces as a RuntimeException goes to the
                        // emitter instead of escaping the callback.
                        try {
                            url = new GetTermsConditionsServerResponse(response).getUrl();
                        } catch (RuntimeException e) {
                            emitter.onError(e);
                            return;
                        }
                        // A response that parses but has no URL is reported like a server failure,
                        // so the emitter never receives null.
                        if (url == null) {
                            emitter.onError(new ServerError());
                            return;
                        }
                        emitter.onSuccess(url);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        emitter.onError(throwable);
                    }

                    @Override
                    public boolean tryOnError(Throwable throwable) {
                        // The emitter decides whether it can still take the error, and its answer
                        // goes back to the sender unchanged.
                        return emitter.tryOnError(throwable);
                    }
                });
    }
}
