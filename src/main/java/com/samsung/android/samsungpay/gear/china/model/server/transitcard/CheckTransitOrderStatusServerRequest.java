/*
 * Builds the request that asks for the current status of a card's order, using the order number
 * from the card's TransitOrder and the card's AID as the instance id. The TSM id picks the
 * endpoint and the key style: "303" and "301" use snake_case keys, while "438" and all other ids
 * use camelCase keys. Only the fallback path adds an orderStatus field. Every path uses method
 * code 1, and toRequestString serializes whichever keys the constructor stored.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTransitOrderStatusServerRequest
        extends TransitServerRequest
{
    public CheckTransitOrderStatusServerRequest(TransitCardTemplate paramTransitCardTemplate)
    {
        String tsmId = paramTransitCardTemplate.getTsmId();
        TransitCard localTransitCard = paramTransitCardTemplate.getTransitCard();
        TransitOrder localTransitOrder = localTransitCard.getTransitOrder();
        String url;
        // Unlike in CheckTransitConditionServerRequest, "438" is not in this list, so its reply is
        // read through TransitServerResponse with a "0000" code check.
        if (("303".equals(tsmId)) || ("301".equals(tsmId)))
        {
            addBodyParameter("tsm_id", tsmId);
            // The card's AID, not the template's instance id, goes under the instance id key.
            addBodyParameter("instance_id", localTransitCard.getAid());
            addBodyParameter("order_no", localTransitOrder.getOrderNo());
            url = "payment/v1.0/pmt/transit/getpaymentstatus";
        }
        else
        {
            if ("438".equals(tsmId))
            {
                url = "shpmt/v1/nfcos/biz/getorderdetail";
            }
            else
            {
                // Only the fallback endpoint receives an orderStatus field, set to the name of
                // ORDER_STATUS_PAYMENT_PROGRESS.
                addBodyParameter("orderStatus", ETransitOrderStatus.ORDER_STATUS_PAYMENT_PROGRESS.getName());
                url = "transcardcmn/v1/c2s/order/status/synchronization";
            }
            // Shared by the "438" and fallback branches, so both send tsmId, instanceId and
            // orderNo; apart from orderStatus, the two branches differ only in the URL.
            addBodyParameter("tsmId", tsmId);
            addBodyParameter("instanceId", localTransitCard.getAid());
            addBodyParameter("orderNo", localTransitOrder.getOrderNo());
        }
        setRequestUrl(url);
        setRequestMethod(1);
    }

    @Override
    public String toRequestString()
    {
        // Each key is copied only when its lookup is non-null, which lets one method serialize
        // both key styles. A "303" request gets tsm_id, instance_id and order_no, while a fallback
        // request gets tsmId, instanceId, orderNo and orderStatus. A null order number omits its
        // key rather than writing JSON null.
        JSONObject localJSONObject = new JSONObject();
        try
        {
            String snakeTsmId = getBodyParameter("tsm_id");
            if (snakeTsmId != null)
            {
                String key = "tsm_id";
                String value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
            String snakeInstanceId = getBodyParameter("instance_id");
            if (snakeInstanceId != null)
            {
                String key = "instance_id";
                String value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
            String snakeOrderNo = getBodyParameter("order_no");
            if (snakeOrderNo != null)
            {
                String key = "order_no";
                String value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
            String camelTsmId = getBodyParameter("tsmId");
            if (camelTsmId != null)
            {
                String key = "tsmId";
                String value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
            String camelInstanceId = getBodyParameter("instanceId");
            if (camelInstanceId != null)
            {
                String key = "instanceId";
                Object value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
            String camelOrderNo = getBodyParameter("orderNo");
            if (camelOrderNo != null)
            {
                String key = "orderNo";
                String value = getBodyParameter(key);
                localJSONObject.put(key, value);
            }
            String orderStatus = getBodyParameter("orderStatus");
            if (orderStatus != null)
            {
                String key = "orderStatus";
                String value = getBodyParameter(key);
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
