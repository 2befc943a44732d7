package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the unfinished order of one card and one order type.
 */
public class GetAbnormalTransitOrderServerRequest
        extends TransitServerRequest
{
    public GetAbnormalTransitOrderServerRequest(String instanceId, String tsmId, ETransitOrderType orderType)
    {
        String url = "payment/v1.0/pmt/transit/getunfinishedorder";
        // 438 has its own endpoint, uses camelCase keys and sends the type as orderType. Every
        // other id sends snake_case keys to the default endpoint, with the type as bill_type.
        if ("438".equals(tsmId))
        {
            addBodyParameter("instanceId", instanceId);
            addBodyParameter("tsmId", tsmId);
            // The enum's int value is sent, not its name.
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
        // Each key is written only when its body parameter is non-null. The body therefore holds
        // the three keys of whichever naming style the constructor chose.
        JSONObject localJSONObject = new JSONObject();
        try
        {
            String str1 = getBodyParameter("instance_id");
            if (str1 != null)
            {
                String str2 = "instance_id";
                Object localObject1 = getBodyParameter(str2);
                localJSONObject.put(str2, localObject1);
            }
            String str3 = getBodyParameter("tsm_id");
            if (str3 != null)
            {
                String str4 = "tsm_id";
                Object localObject2 = getBodyParameter(str4);
                localJSONObject.put(str4, localObject2);
            }
            Object str5 = getBodyParameter("bill_type");
            if (str5 != null)
            {
                String str6 = "bill_type";
                Object localObject3 = getBodyParameter(str6);
                localJSONObject.put(str6, localObject3);
            }
            String str7 = getBodyParameter("instanceId");
            if (str7 != null)
            {
                String str8 = "instanceId";
                Object localObject4 = getBodyParameter(str8);
                localJSONObject.put(str8, localObject4);
            }
            String str9 = getBodyParameter("tsmId");
            if (str9 != null)
            {
                String str10 = "tsmId";
                Object localObject5 = getBodyParameter(str10);
                localJSONObject.put(str10, localObject5);
            }
            Object str11 = getBodyParameter("orderType");
            if (str11 != null)
            {
                String str12 = "orderType";
                Object localObject6 = getBodyParameter(str12);
                localJSONObject.put(str12, localObject6);
            }
        }
        catch (JSONException localJSONException)
        {
            throw new IllegalArgumentException(localJSONException.getMessage());
        }
        return localJSONObject.toString();
    }
}
