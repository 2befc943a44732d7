/*
 * Request with no body for the card list, sent with method code 0 and the headers set by the base
 * class.
 */
package com.samsung.android.samsungpay.gear.china.model.server.accesscard;

public class GetAccessCardListServerRequest extends AccessCardServerRequest {

    public GetAccessCardListServerRequest() {
        setRequestUrl("payment/v1.0/pmt/doorkey/getvclist");
        setRequestMethod(0);
    }
}
