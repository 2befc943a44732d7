/*
 * Builds the request that runs the server's pending business for an order: a fixed endpoint,
 * method code 1, and a JSON body holding only "orderNo". The order number is read from the
 * TransitOrder at construction and serialized by toRequestString.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class DoPendingBusinessServerRequest
        extends TransitServerRequest
{
    public DoPendingBusinessServerRequest(TransitOrder paramTransitOrder, String paramString)
    {
        setRequestUrl("shpmt/v1/nfcos/biz/dopendingbiz");
        setRequestMethod(1);
        // The order number is captured here, so later changes to the TransitOrder do not reach
        // this request.
        addBodyParameter("orderNo", paramTransitOrder.getOrderNo());
    }

    @Override
    public String toRequestString()
    {
        JSONObject localJSONObject = new JSONObject();
        try
        {
            String orderNoKey = "orderNo";
            String orderNo = getBodyParameter(orderNoKey);
            localJSONObject.put(orderNoKey, orderNo);
            return localJSONObject.toString();
        }
        catch (JSONException localJSONException)
        {
            throw new IllegalArgumentException(localJSONException.getMessage());
        }
    }
}
