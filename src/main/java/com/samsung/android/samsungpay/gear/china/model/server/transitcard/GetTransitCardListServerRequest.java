/*
 * Requests the card template list from a fixed endpoint with method code 0 and no body parameters.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

public class GetTransitCardListServerRequest
        extends TransitServerRequest
{
    public GetTransitCardListServerRequest()
    {
        setRequestUrl("payment/v1.0/pmt/transit/getcardtemplatemulticity");
        setRequestMethod(0);
    }
}
