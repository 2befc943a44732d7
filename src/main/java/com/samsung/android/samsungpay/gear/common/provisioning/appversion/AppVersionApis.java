/*
 * Builds and queues the signed GET request for app version information. Both methods append
 * payment/v1.0/app/version to a base URI, add a signed query with the OS type, the package id as
 * the app version, and the model name, and hand the request to VolleyManager's queue. The result
 * comes back through a ResponseHandler2 wrapping the given callback, type and extra.
 * fetchAppVersion chooses its base URI from debug settings, while fetchAppVersionUpdateTest always
 * uses NetworkVariable's base URI.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.appversion;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;

import java.io.UnsupportedEncodingException;

import unnamed.GearPreferences;
import unnamed.HttpRequest;
import unnamed.ResponseCallback2;
import unnamed.ResponseHandler2;
import unnamed.SignedRequest;
import unnamed.VolleyManager;
import unnamed.WpLogger;

public class AppVersionApis {

    public static final String TAG = "AppVersionApis";

    public static void fetchAppVersion(int type, ResponseCallback2 cb, Object extra) {

        ResponseHandler2 responeHandler2 = new ResponseHandler2(type, cb, extra);

        String packageId = DeviceUtil.getPackageId();
        Uri baseUri;

        // The base URI is chosen in priority order: the mock server on local port 8080 when it is
        // enabled, then a fixed HTTPS host on port 443 in test-update mode, then NetworkVariable's
        // configured base.
        if (DebugUtil.isMockupServerEnabled()) {
            baseUri = Uri.parse("http://localhost:" + 8080);
        } else if (DebugUtil.isTestUpdateMode()) {
            baseUri = Uri.parse("HTTPS://api-cn1.pre.example:" + 443);
        } else {
            baseUri = NetworkVariable.getBaseUri();
        }
        WpLogger.logAsVerbose(TAG, "BaseUrl: " + baseUri.toString());
        Uri.Builder builder = baseUri.buildUpon();
        // appendEncodedPath adds each segment as given, without escaping it.
        builder.appendEncodedPath("payment").appendEncodedPath("v1.0")
                .appendEncodedPath("app").appendEncodedPath("version");

        SignedRequest signedRequest = new SignedRequest(TAG);
        signedRequest.addParam("osType", "T");
        signedRequest.addParam("appVersion", packageId);
        signedRequest.addParam("modelName", GearPreferences.getInstance().getModelName());

        try {
            // The query from buildSignedParams is set with encodedQuery so it is not escaped
            // again. If encoding fails, the exception is only printed and the request is sent
            // without the signed params.
            builder.encodedQuery(signedRequest.buildSignedParams(false));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = builder.build().toString();
        // method 0 is GET
        HttpRequest request = new HttpRequest(
                0,
                url,
                responeHandler2,
                false);
        // Queued asynchronously: this method returns before any response arrives.
        VolleyManager.getInstance().addToQueue(request);
    }

    /**
     * Sends the same request as fetchAppVersion but always against NetworkVariable's base URI,
     * ignoring the mock and test-update settings; an encoding failure is logged rather than
     * printed.
     */
    public static void fetchAppVersionUpdateTest(int type, ResponseCallback2 cb, Object extra) {

        WpLogger.logInfo(TAG, "appVersionUpdateTest");
        ResponseHandler2 responseHandler = new ResponseHandler2(type, cb, extra);

        String packageId = DeviceUtil.getPackageId();
        Uri baseUri = NetworkVariable.getBaseUri();
        WpLogger.logAsVerbose(TAG, "appVersionUpdateTest BaseUrl: " + baseUri.toString());
        Uri.Builder builder = baseUri.buildUpon();
        builder.appendEncodedPath("payment")
                .appendEncodedPath("v1.0")
                .appendEncodedPath("app")
                .appendEncodedPath("version");

        SignedRequest signedRequest = new SignedRequest(TAG);
        signedRequest.addParam("appVersion", packageId);
        signedRequest.addParam("osType", "T");
        signedRequest.addParam("modelName", GearPreferences.getInstance().getModelName());

        try {
            builder.encodedQuery(signedRequest.buildSignedParams(false));
        } catch (UnsupportedEncodingException e) {
            WpLogger.logDebug(TAG, e.toString());
        }
        String url = builder.build().toString();
        HttpRequest request = new HttpRequest(0, url, responseHandler, false);
        VolleyManager.getInstance().addToQueue(request);
    }
}
