/*
 * Builds the device-eligibility check request for a transit card template, choosing between two
 * server endpoints by the template's TSM id. For ids "303", "301" and "438", the constructor
 * stores the instance id, TSM id and city code as body parameters under method code 1, and
 * toRequestString later serializes them as JSON. Every other id gets a relative URL with the
 * instance id added as a query parameter, under method code 0.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTransitConditionServerRequest
        extends TransitServerRequest
{
    public CheckTransitConditionServerRequest(TransitCardTemplate paramTransitCardTemplate)
    {
        Object tsmId = paramTransitCardTemplate.getTsmId();
        TransitCard localTransitCard = paramTransitCardTemplate.getTransitCard();
        String url;
        // The same three ids select the plain-JSON parsing path in
        // CheckTransitConditionServerResponse, so the two lists have to change together.
        if (("303".equals(tsmId)) || ("301".equals(tsmId)) || ("438".equals(tsmId)))
        {
            addBodyParameter("instance_id", paramTransitCardTemplate.getInstanceId());
            addBodyParameter("tsm_id", paramTransitCardTemplate.getTsmId());
            addBodyParameter("city_code", localTransitCard.getCityCode());
            setRequestMethod(1);
            url = "payment/v1.0/pmt/transit/deviceeligibilitycheck";
        }
        else
        {
            // Uri.Builder percent-encodes the appended value; for example, an instance id "a b"
            // yields "transcardcmn/v1/c2s/checker/device?instanceId=a%20b".
            Uri.Builder localBuilder = Uri.parse("transcardcmn/v1/c2s/checker/device").buildUpon();
            String instanceIdKey = "instanceId";
            localBuilder.appendQueryParameter(instanceIdKey, paramTransitCardTemplate.getInstanceId());
            setRequestMethod(0);
            url = localBuilder.build().toString();
        }
        setRequestUrl(url);
    }

    @Override
    public String toRequestString()
    {
        // If a lookup yields null, JSONObject.put removes the key rather than storing it, so a
        // request from the query-string branch serializes without these keys.
        JSONObject localJSONObject = new JSONObject();
        try
        {
            String instanceIdKey = "instance_id";
            String instanceId = getBodyParameter(instanceIdKey);
            localJSONObject.put(instanceIdKey, instanceId);
            String tsmIdKey = "tsm_id";
            String tsmId = getBodyParameter(tsmIdKey);
            localJSONObject.put(tsmIdKey, tsmId);
            String cityCodeKey = "city_code";
            String cityCode = getBodyParameter(cityCodeKey);
            localJSONObject.put(cityCodeKey, cityCode);
            return localJSONObject.toString();
        }
        catch (JSONException localJSONException)
        {
            throw new IllegalArgumentException(localJSONException.getMessage());
        }
    }
}
