/*
 * Describes a POST to base/appId/smpid/issue whose JSON body carries the device id and the current
 * SMP id when they are present. Gzip is off for this request.
 */
package com.samsung.android.sdk.smp.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.network.NetworkJSonRequest;
import com.samsung.android.sdk.smp.common.network.NetworkRequest;

import org.json.JSONException;
import org.json.JSONObject;

class SmpIdRequest extends NetworkJSonRequest {
    private final String appId;
    private final String did;
    private final String smpId;

    public SmpIdRequest(String appId, String did, String smpId) {
        this.appId = appId;
        this.did = did;
        this.smpId = smpId;
    }

    @Override
    public JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        try {
            JSONObject jsonBody = new JSONObject();
            // Each key is added only when its value is non-empty, so with neither value the body
            // is the empty object {}.
            if (!TextUtils.isEmpty(did)) {
                jsonBody.put("did", did);
            }
            if (!TextUtils.isEmpty(smpId)) {
                jsonBody.put("smpid", smpId);
            }
            return jsonBody;
        } catch (JSONException exception) {
            // A JSON failure is rethrown as InvalidDataException, so callers handle a single data
            // error type.
            throw new InternalException.InvalidDataException();
        }
    }

    @Override
    public String getServerUrl(Context context) {
        Uri baseUrl = NetworkRequest.getBaseUrl(context);

        // Null is returned when no base URL is available.
        if (baseUrl == null) {
            return null;
        }

        // Appends appId, then 'smpid', then 'issue' as path segments, with no query parameters.
        return baseUrl.buildUpon().appendPath(appId).appendPath("smpid").appendPath("issue").toString();
    }

    @Override
    public int getRequestMethod() {
        // POST
        return 1;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }
}
