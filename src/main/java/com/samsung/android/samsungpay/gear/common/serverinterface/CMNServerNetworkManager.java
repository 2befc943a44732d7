/*
 * Builds GET requests against the common server's base URI, queues them through VolleyManager and
 * turns each answer into a callback. Each method makes its own ResponseHandler2 whose lambda
 * checks the result code: anything other than "0" goes straight to the failure callback, while "0"
 * means the body text is parsed as JSON for the success callback. Missing query values become
 * empty strings through nonNull, and both methods return as soon as the request is queued.
 */
package com.samsung.android.samsungpay.gear.common.serverinterface;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.StubCheckInfo;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GearPreferences;
import unnamed.HttpRequest;
import unnamed.ResponseHandler2;
import unnamed.VolleyManager;
import unnamed.WpLogger;

/**
 * Sends the common (CMN) server's checks: whether the connected watch may use Pay (enabler check),
 * and whether a calling partner app is known (partner verification). Answers arrive on the
 * caller's callback through ResponseHandler2.
 */
public class CMNServerNetworkManager {
    private static final String TAG = "CMNServerNetworkManager";
    public static final int REQUEST_ENABLER_CHECK = 1;
    public static final int REQUEST_VERIFY_PARTNER = 2;

    /**
     * Asks whether the watch on record may use Pay. The answer carries the support code ("01" is
     * supported) and the stub check data: the watch's latest platform and software versions.
     */
    public void requestEnablerCheck(EnablerCheckCBInterface callback) {
        // The watch's model and versions are read from preferences at call time, so they reflect
        // whatever watch is stored when the check starts.
        GearPreferences gear = GearPreferences.getInstance();
        String url = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath("payment/v1.0/cmn/enablerCheck")
                .appendQueryParameter("model", nonNull(gear.getModelName()))
                .appendQueryParameter("platformVersion", nonNull(gear.getCurrentGearPlatformVersionForOnlyEnabler()))
                .appendQueryParameter("swVersion", nonNull(gear.getGearSoftwareVersion()))
                .build().toString();
        WpLogger.logAsVerbose(TAG, "requestEnablerCheck");
        // method 0 is GET
        HttpRequest request = new HttpRequest(0, url, new ResponseHandler2(REQUEST_ENABLER_CHECK, (token, response, tag) -> {
            // The failure callback gets the server's code and result object unchanged, with null
            // as its third argument.
            if (!"0".equals(response.getResultCode())) {
                callback.onFailed(response.getResultCode(), response.getResultObject(), null);
                return;
            }
            try {
                // String.valueOf turns a null result into the text "null", which JSONObject
                // refuses, so that case also ends in onFailed.
                JSONObject body = new JSONObject(String.valueOf(response.getResultObject()));
                StubCheckInfo stubCheckInfo = new StubCheckInfo();
                // optString gives "" for a missing key, so none of these values is ever null: a
                // body of {"supportCode":"01"} yields support code "01" with code, label, detail
                // and status all empty.
                stubCheckInfo.setCode(body.optString("code"));
                stubCheckInfo.setLabel(body.optString("label"));
                stubCheckInfo.setDetail(body.optString("detail"));
                stubCheckInfo.setStatus(body.optString("status"));
                callback.onComplete(body.optString("supportCode"), stubCheckInfo);
            } catch (JSONException e) {
                // The exception message takes the place of the error code, alongside the raw body.
                callback.onFailed(e.getMessage(), response.getResultObject(), null);
            }
        }, null), false);
        VolleyManager.getInstance().addToQueue(request);
    }

    /**
     * Asks the server about the calling app. A service id selects the services API, otherwise the
     * partners API answers; the listener learns which one from the result.
     */
    public void verifyPartner(NetworkCommonCBInterface listener, String packageName, String serviceId, String debugMode,
                              String versionName, int versionCode, String signature) {
        // A null or empty service id picks the partners API; for example serviceId "" calls
        // partners/verify and still sends serviceId as an empty parameter.
        PartnerVerifierApiType apiType = serviceId == null || serviceId.isEmpty()
                ? PartnerVerifierApiType.SERVER_API_TYPE_PARTNERS : PartnerVerifierApiType.SERVER_API_TYPE_SERVICES;
        Uri.Builder builder = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath(apiType == PartnerVerifierApiType.SERVER_API_TYPE_SERVICES
                        ? "payment/v1.0/cmn/services/verify" : "payment/v1.0/cmn/partners/verify")
                .appendQueryParameter("packageName", nonNull(packageName))
                .appendQueryParameter("serviceId", nonNull(serviceId))
                .appendQueryParameter("debugMode", nonNull(debugMode))
                .appendQueryParameter("versionName", nonNull(versionName))
                .appendQueryParameter("versionCode", String.valueOf(versionCode))
                .appendQueryParameter("signature", nonNull(signature));
        WpLogger.logAsVerbose(TAG, "verifyPartner " + apiType);
        HttpRequest request = new HttpRequest(0, builder.build().toString(), new ResponseHandler2(REQUEST_VERIFY_PARTNER, (token, response, tag) -> {
            if (!"0".equals(response.getResultCode())) {
                listener.onFailed(response.getResultCode(), response.getResultObject());
                return;
            }
            try {
                // apiType is captured from the request so the listener can tell which API
                // answered; the result code is set to "0" because only that path reaches here.
                PartnerVerifierResultInfo resultInfo = new PartnerVerifierResultInfo(apiType);
                resultInfo.setResultCode("0");
                resultInfo.setResultObject(new JSONObject(String.valueOf(response.getResultObject())));
                listener.onCompleted(resultInfo);
            } catch (JSONException e) {
                // Unlike the enabler check, a body that is not a JSON object fails here with a
                // null error code.
                listener.onFailed(null, response.getResultObject());
            }
        }, null), false);
        VolleyManager.getInstance().addToQueue(request);
    }

    /**
     * Maps null to "" so appendQueryParameter always writes the key, with an empty value when the
     * input is missing.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
