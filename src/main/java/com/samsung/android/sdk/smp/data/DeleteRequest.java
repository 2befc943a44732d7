/*
 * Describes the server call that deletes this app's registration: a DELETE with no JSON body and
 * gzip off. It is sent to a URL built from the base URL, the app id, and either the user id or the
 * SMP id.
 */
package com.samsung.android.sdk.smp.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.network.NetworkJSonRequest;
import com.samsung.android.sdk.smp.common.network.NetworkRequest;

import org.json.JSONObject;

class DeleteRequest extends NetworkJSonRequest {
    private final String mAppId;
    private final String mSmpId;
    private final String mUid;
    private final boolean mIsUserOptInMode;
    private final String mTestDeviceName;

    public DeleteRequest(String mAppId, String mSmpId, String mUid, boolean mIsUserOptInMode, String mTestDeviceName) {
        this.mAppId = mAppId;
        this.mSmpId = mSmpId;
        this.mUid = mUid;
        this.mIsUserOptInMode = mIsUserOptInMode;
        this.mTestDeviceName = mTestDeviceName;
    }

    @Override
    public JSONObject getJsonRequestBody() {
        // No body is sent with the delete.
        return null;
    }

    @Override
    public String getServerUrl(Context context) {
        Uri baseUrl = NetworkRequest.getBaseUrl(context);

        // With no base URL available, null is returned instead of a URL.
        if (baseUrl == null) {
            return null;
        }

        // Yields base/appId/users/uid in user opt-in mode and base/appId/clients/smpId otherwise;
        // a non-empty test device name adds a deviceName query parameter.
        Uri.Builder uriBuilder = baseUrl.buildUpon().appendPath(mAppId);

        if (mIsUserOptInMode) {
            uriBuilder.appendPath("users").appendPath(mUid);
        } else {
            uriBuilder.appendPath("clients").appendPath(mSmpId);
        }

        if(!TextUtils.isEmpty(mTestDeviceName)){
            uriBuilder.appendQueryParameter("deviceName", mTestDeviceName);
        }

        return uriBuilder.toString();
    }

    @Override
    public int getRequestMethod() {
        // DELETE
        return 3;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }
}
