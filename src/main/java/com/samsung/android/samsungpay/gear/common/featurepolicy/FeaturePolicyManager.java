/*
 * Fetches the feature policies with a signed request and keeps the transit block list both in
 * memory and as JSON in the "feature_policy_preferences" file. requestFeaturePolicies builds and
 * queues the request. onPolicyResponse parses the answer, swaps the cached list, stores its JSON,
 * records the policy date and sets the transit update flag before reporting success.
 * getTransitBlockList serves the cached list, loading it from the preferences on first use in a
 * process. The swap and the read share the instance lock, so a reader gets either the old list or
 * the new one.
 */
package com.samsung.android.samsungpay.gear.common.featurepolicy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import unnamed.HttpRequest;
import unnamed.OpenloopPreferences;
import unnamed.ResponseHandler2;
import unnamed.SharedPrefsManager;
import unnamed.SignedRequest;
import unnamed.VolleyManager;
import unnamed.WpLogger;

/**
 * The feature policies the server sets for this app; for now the transit block list. The app
 * version response carries the date of the latest policies; when it differs from the date of the
 * stored ones, the policies are fetched again. The last policies received are kept across runs.
 */
public class FeaturePolicyManager {

    public static final String TAG = "FeaturePolicyManager";
    public static final String PREF_FILE = "feature_policy_preferences";
    public static final String KEY_TRANSIT_BLOCK_LIST = "transit_block_list";

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance; the second
     * check inside the lock stops two threads from each creating one.
     */
    public static volatile FeaturePolicyManager instance;

    /**
     * Null until the first response or the first read; the methods here write and read it under
     * this object's lock.
     */
    public TransitBlockList transitBlockList;

    public static FeaturePolicyManager getInstance() {
        if (instance == null) {
            synchronized (FeaturePolicyManager.class) {
                if (instance == null) {
                    instance = new FeaturePolicyManager();
                }
            }
        }
        return instance;
    }

    public void requestFeaturePolicies(String updateDate) {
        // Without a callback the outcome is only logged.
        requestFeaturePolicies(updateDate, null);
    }

    /**
     * Fetches the policies; the stored date is set to updateDate only after they were stored.
     */
    public void requestFeaturePolicies(final String updateDate, final FeaturePolicyCBInterface callback) {
        WpLogger.logInfo(TAG, "requestFeaturePolicies : " + updateDate);
        Uri.Builder builder = NetworkVariable.getBaseUri().buildUpon();
        builder.appendEncodedPath("payment").appendEncodedPath("v1.0")
                .appendEncodedPath("app").appendEncodedPath("feature-policies");
        SignedRequest signedRequest = new SignedRequest(TAG);
        if (!TextUtils.isEmpty(updateDate)) {
            signedRequest.addParam("updateDate", updateDate);
        }
        try {
            builder.encodedQuery(signedRequest.buildSignedParams(false));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // updateDate is captured here so the response stores the date this request asked for.
        ResponseHandler2 handler = new ResponseHandler2(1, (responseToken, response, tag) -> onPolicyResponse(updateDate, response, callback), null);
        VolleyManager.getInstance().addToQueue(new HttpRequest(0, builder.build().toString(), handler, false));
    }

    public final void onPolicyResponse(String updateDate, ResultInfo response, FeaturePolicyCBInterface callback) {
        Object body = response != null ? response.getResultObject() : null;
        // A missing response, a result code other than "0" or a body that is not a String all
        // count as failure, leaving every stored value unchanged.
        if (response == null || !TextUtils.equals(response.getResultCode(), "0") || !(body instanceof String)) {
            WpLogger.logDebug(TAG, "requestFeaturePolicies failed : " + (response != null ? response.getResultCode() : "no response"));
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        try {
            JSONObject json = new JSONObject((String) body);
            JSONObject transit = json.optJSONObject("transitBlockList");
            // An answer without a transitBlockList object is parsed and stored as "{}", so an
            // earlier list is replaced rather than kept.
            String transitJson = transit != null ? transit.toString() : "{}";
            // Both parses happen before anything is changed, so a malformed body fails with the
            // cache, preferences and date untouched.
            TransitBlockList list = new Gson().fromJson(transitJson, TransitBlockList.class);
            synchronized (this) {
                transitBlockList = list;
            }
            // The raw JSON, not the object, is kept, and getTransitBlockList parses it again in a
            // later run.
            getPreferences().edit().putString(KEY_TRANSIT_BLOCK_LIST, transitJson).apply();
            if (!TextUtils.isEmpty(updateDate)) {
                SharedPrefsManager.getInstance().setFeaturePolicyUpdateDate(updateDate);
            }
            OpenloopPreferences.getInstance().setTransitFeaturePolicyUpdated(true);
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "requestFeaturePolicies invalid body : " + e.getMessage());
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The block list last received; an empty list (nothing blocked) before any was received.
     */
    public synchronized TransitBlockList getTransitBlockList() {
        if (transitBlockList == null) {
            String stored = getPreferences().getString(KEY_TRANSIT_BLOCK_LIST, null);
            TransitBlockList list = null;
            if (!TextUtils.isEmpty(stored)) {
                try {
                    list = new Gson().fromJson(stored, TransitBlockList.class);
                } catch (Exception e) {
                    WpLogger.logDebug(TAG, "stored transit block list is invalid : " + e.getMessage());
                }
            }
            // A missing or unreadable stored value falls back to a new empty list; since the field
            // is then non-null, the preferences are not read again in this process.
            transitBlockList = list != null ? list : new TransitBlockList();
        }
        return transitBlockList;
    }

    /**
     * Fetched through the application context on each call rather than held in a field.
     */
    public final SharedPreferences getPreferences() {
        Context context = MediatorHolder.getApplicationContext();
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }
}
