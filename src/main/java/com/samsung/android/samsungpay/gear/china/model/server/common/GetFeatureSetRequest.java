/*
 * Builds the feature-set request: method code 0, x-tsm-cplc header, empty body, and a query with
 * isWatch=true plus the caller's version.
 */
package com.samsung.android.samsungpay.gear.china.model.server.common;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.china.model.server.ServerRequest;

public class GetFeatureSetRequest extends ServerRequest {

    private static final String IS_WATCH_TRUE = "true";

    public GetFeatureSetRequest(String featureSetVersion) {

        // Uri.Builder encodes the version value, so characters such as & or spaces stay inside
        // that one parameter.
        setRequestUrl(Uri.parse("payment/v1.0/pmt/featureSet").buildUpon()
                .appendQueryParameter("isWatch", IS_WATCH_TRUE)
                .appendQueryParameter("version", featureSetVersion)
                .build().toString());
        setRequestMethod(0);
        addHeaderParameter("x-tsm-cplc", getCplc());
    }

    @Override
    public String toRequestString() {
        return "";
    }
}
