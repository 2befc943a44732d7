/*
 * Builds the request for a card's unfinished order, choosing the endpoint and key style by TSM id.
 * Id "438" sends instanceId, tsmId and orderType to its own endpoint. Every other id keeps the
 * default endpoint and sends instance_id, tsm_id and bill_type. In both cases the order type goes
 * out as the int from ETransitOrderType.getValue, and toRequestString copies whichever of the six
 * keys are set.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAbnormalTransitOrderServerRequest
        extends TransitServerRequest
{
    public GetAbnormalTransitOrderServerRequest(String instanceId, String tsmId, ETransitOrderType orderType)
    {
        // Default endpoint, replaced only in the "438" branch.
        String url = "payment/v1.0/pmt/transit/getunfinishedorder";
        if ("438".equals(tsmId))
        {
            addBodyParameter("instanceId", instanceId);
            addBodyParameter("tsmId", tsmId);
            // Sent as its int value, which GetAbnormalTransitOrderServerResponse maps back through
            // ETransitOrderType.getEnum.
            int value = orderType.getValue();
            addBodyParameter("orderType", value);
            url = "shpmt/v1/nfcos/biz/getunfinishedorder";
        }
        else
        {
            addBodyParameter("instance_id", instanceId);
            addBodyParameter("tsm_id", tsmId);
            addBodyParameter("bill_type", orderType.getValue());
        }
        setRequestUrl(url);
        setRequestMethod(1);
    }

    @Override
    public String toRequestString()
    {
        JSONObject localJSONObject = new JSONObject();
        try
        {
            // Null-guarded lookups let one method serve both branches. For "438" only the
            // camelCase keys appear, for example {"instanceId":…,"tsmId":"438","orderType":…}; for
            // other ids only the snake_case keys appear.
            String snakeInstanceId = getBodyParameter("instance_id");
            if (snakeInstanceId != null)
            {
                String key = "instance_id";
                Object value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
            String snakeTsmId = getBodyParameter("tsm_id");
            if (snakeTsmId != null)
            {
                String key = "tsm_id";
                Object value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
            Object snakeBillType = getBodyParameter("bill_type");
            if (snakeBillType != null)
            {
                String key = "bill_type";
                Object value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
            String camelInstanceId = getBodyParameter("instanceId");
            if (camelInstanceId != null)
            {
                String key = "instanceId";
                Object value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
            String camelTsmId = getBodyParameter("tsmId");
            if (camelTsmId != null)
            {
                String key = "tsmId";
                Object value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
            Object camelOrderType = getBodyParameter("orderType");
            if (camelOrderType != null)
            {
                String key = "orderType";
                Object value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
        }
        catch (JSONException localJSONException)
        {
            throw new IllegalArgumentException(localJSONException.getMessage());
        }
        return localJSONObject.toString();
    }
}
