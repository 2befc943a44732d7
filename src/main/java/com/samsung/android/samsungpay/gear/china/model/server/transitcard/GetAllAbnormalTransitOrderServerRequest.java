package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import unnamed.JsonTreeObject;

/**
 * Lists unfinished orders across all cards. The body is a new JsonTreeObject with no members.
 */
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
        JsonTreeObject localJsonObject = new JsonTreeObject();
        return localJsonObject.toString();
    }
}
