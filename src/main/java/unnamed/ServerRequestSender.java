/*
 * Sends a server request through a fresh RequestBuilder: sendRequest sets the request and a
 * Messenger wrapping a reply handler, and execute asks CifRequestManager for a token, passing a
 * factory that builds the HTTP request from a callback, a request code and an extra object. The
 * built request targets NetworkVariable's protocol, host and port plus the request's own path,
 * with its non-empty headers and, when present, its JSON body. A single shared instance is created
 * on first use of InstanceHolder, and the network checks only log and return CommonNetworkUtil's
 * answers.
 */
package unnamed;

import android.net.Uri;
import android.os.Messenger;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.server.ServerRequest;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.HashMap;

public class ServerRequestSender {
    public static final String TAG = "pk3";

    public static class InstanceHolder {
        public static ServerRequestSender INSTANCE = new ServerRequestSender();
    }

    public static class RequestBuilder {
        public Messenger messenger;
        public ServerRequest request;

        public final RequestBuilder setRequest(ServerRequest request) {
            this.request = request;
            return this;
        }

        public final RequestBuilder setMessenger(Messenger messenger) {
            this.messenger = messenger;
            return this;
        }

        public final void execute() {
            // execute must come after setRequest, because the factory reads this.request each time
            // it is invoked.
            ValueProvider2 requestBuilder = (callback, requestCode, extra) -> buildRequest(callback, requestCode, extra);
            CifRequestManager.getInstance().requestToken(1000, this.messenger, requestBuilder, null, 30L);
        }

        private HttpRequest buildRequest(ResponseCallback2 responseCallback, int requestCode, Object user) {
            ResponseHandler2 responseHandler = new ResponseHandler2(requestCode, responseCallback, user);
            // appendEncodedPath adds the request path as already-encoded text, so reserved
            // characters in it are not escaped here.
            String requestUrl = buildBaseUrlBuilder().appendEncodedPath(this.request.getRequestUrl()).build().toString();
            int requestMethod = this.request.getRequestMethod();
            HttpRequest httpRequest = new HttpRequest(requestMethod, requestUrl, responseHandler, true);
            HashMap<String, String> map = new HashMap<>();
            this.request.getHeaderParameterMap(map);
            // Headers with null or empty values are dropped.
            for (String key : map.keySet()) {
                String val = map.get(key);
                if (!TextUtils.isEmpty(val)) {
                    httpRequest.addHeader(key, val);
                }
            }
            String requestJson = this.request.toRequestString();
            // Without a JSON body neither content type nor body is set.
            if (!TextUtils.isEmpty(requestJson)) {
                httpRequest.setContentType("application/json;charset=UTF-8");
                httpRequest.setBody(new JsonRequestBody(ServerRequestSender.getTag(), requestJson));
            }
            return httpRequest;
        }

        public final Uri.Builder buildBaseUrlBuilder() {
            NetworkVariable.Protocol protocol = NetworkVariable.getBaseProtocol();
            String baseUrl = NetworkVariable.getBaseUrl();
            int port = NetworkVariable.getBasePort();
            // A null protocol falls back to HTTPS; the enum constant's name serves as the URI
            // scheme and the port is always written.
            String protocolStr = "HTTPS";
            if (protocol != null) {
                protocolStr = protocol.name();
            } else {
                WpLogger.logDebug(ServerRequestSender.getTag(), "getBaseUrlBuilder. Invalid protocol.");
            }
            return Uri.parse(protocolStr + "://" + baseUrl + ":" + port).buildUpon();
        }

        /**
         * Static forms of the setters and execute, which sendRequest nests inside out: request,
         * then messenger, then send.
         */
        public static RequestBuilder withRequest(RequestBuilder builder, ServerRequest request) {
            return builder.setRequest(request);
        }

        public static RequestBuilder withMessenger(RequestBuilder builder, Messenger messenger) {
            return builder.setMessenger(messenger);
        }

        public static void send(RequestBuilder builder) {
            builder.execute();
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static ServerRequestSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ServerRequestSender() {
    }


    public int getServerMode() {
        int serverMode = CommonNetworkUtil.getServerMode();
        WpLogger.logVerbose(TAG, "server mode:" + serverMode);
        return serverMode;
    }

    public boolean isConnected() {
        boolean isconnected = CommonNetworkUtil.isConnected(MediatorHolder.getApplicationContext());
        WpLogger.logVerbose(TAG, "isConnected:" + isconnected);
        return isconnected;
    }

    /** Whether a request can be sent now: the phone has a network connection. */
    public boolean isReady() {
        return isConnected();
    }

    public void sendRequest(ServerRequest request, ResultCallback5<String> callback) {
        WpLogger.logVerbose(TAG, "sendRequest: " + request.toRequestString());

        // Each call gets its own builder and reply Messenger, so concurrent requests share no
        // builder state.
        RequestBuilder.send(RequestBuilder.withMessenger(RequestBuilder.withRequest(new RequestBuilder(), request), new Messenger(new ReplyMessengerHandler(this, callback))));
    }
}
