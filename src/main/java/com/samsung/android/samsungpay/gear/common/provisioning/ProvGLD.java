/*
 * The lookup is a GET on the current base uri plus gld/v1.0/servers, sent through VolleyManager
 * with this object as the callback. onResponse checks the result code and body, parses the body
 * with Gson, and picks the app server for the stored level. It then writes the protocol, host and
 * port into NetworkVariable and the host and update time into PropertyStore2. Each failure path
 * ends in fail, and success in onSuccess.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.GLDResultInfo;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;

import unnamed.HttpRequest;
import unnamed.PropertyStore2;
import unnamed.ResponseCallback2;
import unnamed.ResponseHandler2;
import unnamed.VolleyManager;
import unnamed.WpLogger;

/**
 * Looks up the app server of the user's country (the GLD lookup) and makes it the base server of
 * the app: the address is stored as the server url and set in NetworkVariable. The server level
 * (DEV..TIP_PRE, 1..7) stored in PropertyStore2 picks the environment; PRD when none is stored.
 */
public class ProvGLD implements ResponseCallback2 {

    public static final String TAG = "ProvGLD";
    /**
     * The level used when the stored server level is 0 or less.
     */
    public static final int PRD = 4;

    public interface Listener {
        void onSuccess();

        void onFail(ResultInfo result);
    }

    public final Context context;
    public final Listener listener;

    /**
     * @param listener may be null when nobody waits for the result
     */
    public ProvGLD(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Looks up again for the current country; used when the server did not answer.
     */
    public void start() {
        requestGLD(ServiceUtil.getCountryIso(context));
    }

    public void requestGLD(String countryIso) {
        WpLogger.logInfo(TAG, "requestGLD : " + countryIso);
        // Built on the base uri as it is at call time, so the lookup goes to whichever server is
        // set then.
        Uri.Builder builder = NetworkVariable.getBaseUri().buildUpon();
        builder.appendEncodedPath("gld").appendEncodedPath("v1.0").appendEncodedPath("servers");
        // With a null or empty country the countryCode parameter is left out.
        if (!TextUtils.isEmpty(countryIso)) {
            builder.appendQueryParameter("countryCode", countryIso);
        }
        // This object is the callback, so the answer arrives in onResponse.
        ResponseHandler2 handler = new ResponseHandler2(1, this, null);
        VolleyManager.getInstance().addToQueue(new HttpRequest(0, builder.build().toString(), handler, false));
    }

    @Override
    public void onResponse(int responseToken, ResultInfo response, Object tag) {
        if (response == null) {
            // A missing response gets its own code so a listener still receives a non-null
            // ResultInfo.
            fail(new ResultInfo().setResultCode("GLD_NO_RESPONSE"));
            return;
        }
        Object body = response.getResultObject();
        // Success needs result code "0" and a non-empty String body; anything else passes the
        // server's own response to fail.
        if (!TextUtils.equals(response.getResultCode(), "0") || !(body instanceof String) || TextUtils.isEmpty((String) body)) {
            WpLogger.logDebug(TAG, "GLD failed : " + response.getResultCode() + " " + response.getResultMessage());
            fail(response);
            return;
        }
        GLDResultInfo gld;
        try {
            gld = new Gson().fromJson((String) body, GLDResultInfo.class);
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "GLD body is invalid : " + e.getMessage());
            fail(response);
            return;
        }
        int level = PropertyStore2.getInstance().getGldServerLevel();
        GLDResultInfo.ServerInfo server = gld != null ? gld.getAppServerInfo(level > 0 ? level : PRD, 0) : null;
        if (server == null || TextUtils.isEmpty(server.getAddress())) {
            WpLogger.logDebug(TAG, "GLD has no app server for level " + level);
            fail(response);
            return;
        }
        Uri uri = Uri.parse(server.getAddress().contains("://") ? server.getAddress() : "https://" + server.getAddress());
        int port = -1;
        if (!TextUtils.isEmpty(server.getPort())) {
            try {
                port = Integer.parseInt(server.getPort());
            } catch (NumberFormatException e) {
                WpLogger.logDebug(TAG, "GLD port is invalid : " + server.getPort());
            }
        }
        // An empty or unparsable port field leaves -1 here and falls back to the address's own
        // port, which is also -1 when the address has none.
        if (port < 0) {
            port = uri.getPort();
        }
        // Only an "http" scheme, in any case, selects HTTP; every other scheme, including the
        // prefixed default, selects HTTPS.
        NetworkVariable.setBaseProtocol("http".equalsIgnoreCase(uri.getScheme()) ? NetworkVariable.Protocol.HTTP : NetworkVariable.Protocol.HTTPS);
        NetworkVariable.setBaseUrl(uri.getHost());
        NetworkVariable.setBasePort(port);
        // The stored url is host:port when the port is positive, for example host:8443, and the
        // bare host for -1 or 0.
        PropertyStore2.getInstance().setServerUrl(port > 0 ? uri.getHost() + ":" + port : uri.getHost());
        PropertyStore2.getInstance().setServerUrlUpdateTime(System.currentTimeMillis());
        WpLogger.logInfo(TAG, "GLD done");
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * With no listener a failure is only logged where it was detected.
     */
    public final void fail(ResultInfo result) {
        if (listener != null) {
            listener.onFail(result);
        }
    }
}
