/*
 * Sends an authorised HTTP request through a new HttpRequester per call. Each entry point pairs a
 * token source with one of three RequestUrls addresses. The context and id variants wrap the
 * caller's callback before the shared executeRequest sends it.
 */
package unnamed;

import android.content.Context;

public class AccessTokenRequester {

    public void requestDefault(ResponseCallback callback) {
        AccessTokenProvider accessTokenProvider = AccessTokenProvider.getInstance();
        String token = accessTokenProvider.getToken();
        executeRequest(callback, token, RequestUrls.DEFAULT_URL);
    }

    public void requestWithContext(Context context, ResponseCallback responseCallback) {
        AccessTokenProvider provider = AccessTokenProvider.getInstance();
        String tokenForContext = provider.getTokenForContext();
        executeRequest(new ContextCallback(context, responseCallback), tokenForContext, RequestUrls.CONTEXT_URL);
    }

    /**
     * Unlike the other two entry points, the token comes from the caller rather than from
     * AccessTokenProvider.
     */
    public void requestWithId(String token, ResponseCallback responseCallback) {
        executeRequest(new LegacyCallback(responseCallback), token, RequestUrls.WITH_ID_URL);
    }

    public final void executeRequest(ResponseCallback responseCallback, String tokenForContext, String url) {
        HttpRequester httpRequester = new HttpRequester();
        httpRequester.request(tokenForContext, url, responseCallback);
    }

}
