/*
 * Requests the app policy from the server with a signed query. On a successful answer, it rewrites
 * the per-network VCAT modes in the "card_network_policy" preferences that
 * CardNetworkPolicyUpdater reads. requestAppPolicy builds and queues the request. onPolicyResponse
 * parses the body, replaces the stored modes, records the policy date and then tells the callback.
 * Failures and unparsable bodies go to onFailed and leave both the stored modes and the date as
 * they were, so the next check still sees the old date.
 */
package com.samsung.android.samsungpay.gear.common.apppolicy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.serverinterface.NetworkCommonCBInterface;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import unnamed.HttpRequest;
import unnamed.PropertyStore2;
import unnamed.ResponseHandler2;
import unnamed.SignedRequest;
import unnamed.VolleyManager;
import unnamed.WpLogger;

/**
 * Fetches the app policy the server sets for this app. The app version response carries the date
 * of the latest policy; the caller asks for it when that date differs from the stored one. The card
 * network part (the VCAT mode of each network) goes to the preferences CardNetworkPolicyUpdater
 * reads, and the stored date is set to the fetched one only after the policy was stored.
 */
public final class AppPolicyApi {
    public static final String TAG = "AppPolicyApi";
    /**
     * Both names must stay equal to those in CardNetworkPolicyUpdater, which reads the same
     * preferences file and keys.
     */
    private static final String PREF_NAME = "card_network_policy";
    private static final String KEY_VCAT_MODE = "vcat_mode_";

    private AppPolicyApi() {
    }

    public static void requestAppPolicy(final String updateDate, final NetworkCommonCBInterface callback) {
        WpLogger.logInfo(TAG, "requestAppPolicy : " + updateDate);
        Uri.Builder builder = NetworkVariable.getBaseUri().buildUpon();
        builder.appendEncodedPath("payment").appendEncodedPath("v1.0")
                .appendEncodedPath("app").appendEncodedPath("policies");
        SignedRequest signedRequest = new SignedRequest(TAG);
        // With an empty date the request carries no updateDate parameter at all.
        if (!TextUtils.isEmpty(updateDate)) {
            signedRequest.addParam("updateDate", updateDate);
        }
        try {
            builder.encodedQuery(signedRequest.buildSignedParams(false));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The lambda drops the token and tag and keeps updateDate from this call, so the date
        // stored later is the one this request was made for.
        ResponseHandler2 handler = new ResponseHandler2(1, (responseToken, response, tag) -> onPolicyResponse(updateDate, response, callback), null);
        VolleyManager.getInstance().addToQueue(new HttpRequest(0, builder.build().toString(), handler, false));
    }

    static void onPolicyResponse(String updateDate, ResultInfo response, NetworkCommonCBInterface callback) {
        Object body = response != null ? response.getResultObject() : null;
        // Success needs all three: a response, result code "0" and a String body; anything else is
        // a failure.
        if (response == null || !TextUtils.equals(response.getResultCode(), "0") || !(body instanceof String)) {
            String errorCode = response != null ? response.getResultCode() : null;
            WpLogger.logDebug(TAG, "requestAppPolicy failed : " + errorCode);
            if (callback != null) {
                // When there was no response, both arguments are null.
                callback.onFailed(errorCode, body);
            }
            return;
        }
        try {
            // {"cardNetworks":[{"network":"VISA","vcatMode":"01"}, ...]}
            JSONObject json = new JSONObject((String) body);
            JSONArray networks = json.optJSONArray("cardNetworks");
            Context context = MediatorHolder.getApplicationContext();
            SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
            // Clearing first makes the file hold exactly the networks of this answer: with visa
            // and mastercard stored and an answer listing only VISA "02", only vcat_mode_visa=02
            // is left.
            editor.clear();
            if (networks != null) {
                for (int i = 0; i < networks.length(); i++) {
                    JSONObject network = networks.optJSONObject(i);
                    if (network == null) {
                        continue;
                    }
                    String name = network.optString("network");
                    String vcatMode = network.optString("vcatMode");
                    // Entries missing a name or a mode are skipped rather than stored as empty.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(vcatMode)) {
                        // Locale.ROOT keeps the lower-casing independent of the device language;
                        // "VISA" becomes the key vcat_mode_visa, so readers must pass the
                        // lower-case name.
                        editor.putString(KEY_VCAT_MODE + name.toLowerCase(java.util.Locale.ROOT), vcatMode);
                    }
                }
            }
            editor.apply();
            // Reached only when parsing succeeded and the modes were applied; an empty date leaves
            // the stored one untouched.
            if (!TextUtils.isEmpty(updateDate)) {
                PropertyStore2.getInstance().setPolicyUpdateDate(updateDate);
            }
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "requestAppPolicy invalid body : " + e.getMessage());
            if (callback != null) {
                callback.onFailed(response.getResultCode(), body);
            }
            return;
        }
        if (callback != null) {
            callback.onCompleted(response);
        }
    }
}
