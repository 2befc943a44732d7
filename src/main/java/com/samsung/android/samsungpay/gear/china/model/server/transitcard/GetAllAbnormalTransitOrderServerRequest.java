/*
 * Requests unfinished orders for all cards from a fixed endpoint under method code 1; the body is
 * always the empty JSON object "{}".
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.google.gson.JsonObject;

public class GetAllAbnormalTransitOrderServerRequest
        extends TransitServerRequest
{
    public GetAllAbnormalTransitOrderServerRequest()
    {
        setRequestUrl("payment/v1.0/pmt/transit/getunfinishedorderforallcards");
        setRequestMethod(1);
    }

    @Override
    public String toRequestString()
    {
        return new JsonObject().toString();
    }
}
