/*
 * Builds the city list request. A non-empty aid selects the filter endpoint with issuerId set to
 * that aid; otherwise the full list endpoint is used. tsmId 906 is added in both cases, so aid X
 * gives transcardcmn/v1/c2s/city-info/filter?issuerId=X&tsmId=906.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import android.net.Uri;
import android.text.TextUtils;

public class GetTransitCityListServerRequest extends TransitServerRequest {

    public GetTransitCityListServerRequest(final String aid) {
        final Uri.Builder builder;
        if (!TextUtils.isEmpty(aid)) {
            builder = Uri.parse("transcardcmn/v1/c2s/city-info/filter").buildUpon()
                    .appendQueryParameter("issuerId", aid);
        } else {
            builder = Uri.parse("transcardcmn/v1/c2s/city-info/list").buildUpon();
        }
        builder.appendQueryParameter("tsmId", "906");
        final String url = builder.build().toString();
        this.setRequestUrl(url);
        this.setRequestMethod(0);
    }
}
