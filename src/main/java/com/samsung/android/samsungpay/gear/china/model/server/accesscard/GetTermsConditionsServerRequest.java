/*
 * Request with no body for the terms-and-conditions link. The URL carries a single query
 * parameter.
 */
package com.samsung.android.samsungpay.gear.china.model.server.accesscard;

import android.net.Uri;

public class GetTermsConditionsServerRequest extends AccessCardServerRequest {

    public GetTermsConditionsServerRequest() {
        setRequestMethod(0);
        // Uri's builder adds the encoded query, giving "payment/v1.0/pmt/doorkey/gettnc?vcType=1".
        setRequestUrl(Uri.parse("payment/v1.0/pmt/doorkey/gettnc")
                .buildUpon()
                .appendQueryParameter("vcType", String.valueOf(1))
                .build()
                .toString());
    }
}
