package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the status of the card's current order. Every branch uses request method 1.
 */
public class CheckTransitOrderStatusServerRequest
        extends TransitServerRequest
{
    public CheckTransitOrderStatusServerRequest(TransitCardTemplate paramTransitCardTemplate)
    {
        String tsmId = paramTransitCardTemplate.getTsmId();
        TransitCard localTransitCard = paramTransitCardTemplate.getTransitCard();
        // The card must carry an order, because its order number is sent in every branch.
        TransitOrder localTransitOrder = localTransitCard.getTransitOrder();
        String url;
        // Only 303 and 301 use snake_case keys. Unlike the eligibility check, 438 is not in this
        // group and shares the camelCase keys of the generic path.
        if (("303".equals(tsmId)) || ("301".equals(tsmId)))
        {
            addBodyParameter("tsm_id", tsmId);
            // The instance id sent is the card's AID, not the template's instance id.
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
                // Only the generic endpoint also sends orderStatus, and it is fixed to payment in
                // progress.
                addBodyParameter("orderStatus", ETransitOrderStatus.ORDER_STATUS_PAYMENT_PROGRESS.getName());
                url = "transcardcmn/v1/c2s/order/status/synchronization";
            }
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
        // Each key is written only when its body parameter is non-null, so one method serves both
        // key styles. The body holds either the three snake_case keys or the camelCase ones, plus
        // orderStatus on the generic path.
        JSONObject localJSONObject = new JSONObject();
        try
        {
            String str1 = getBodyParameter("tsm_id");
            if (str1 != null)
            {
                String str2 = "tsm_id";
                String str4 = getBodyParameter(str2);
                localJSONObject.put(str2, str4);
            }
            String str7 = getBodyParameter("instance_id");
            if (str7 != null)
            {
                String str8 = "instance_id";
                String str9 = getBodyParameter(str8);
                localJSONObject.put(str8, str9);
            }
            String str11 = getBodyParameter("order_no");
            if (str11 != null)
            {
                String str12 = "order_no";
                String str13 = getBodyParameter(str12);
                localJSONObject.put(str12, str13);
            }
            String str3 = getBodyParameter("tsmId");
            if (str3 != null)
            {
                String str6 = "tsmId";
                String str10 = getBodyParameter(str6);
                localJSONObject.put(str6, str10);
            }
            String str5 = getBodyParameter("instanceId");
            if (str5 != null)
            {
                String str14 = "instanceId";
                Object localObject = getBodyParameter(str14);
                localJSONObject.put(str14, localObject);
            }
            String str15 = getBodyParameter("orderNo");
            if (str15 != null)
            {
                String str16 = "orderNo";
                String str17 = getBodyParameter(str16);
                localJSONObject.put(str16, str17);
            }
            String str18 = getBodyParameter("orderStatus");
            if (str18 != null)
            {
                String str19 = "orderStatus";
                String str20 = getBodyParameter(str19);
                localJSONObject.put(str19, str20);
            }
        }
        catch (JSONException localJSONException)
        {
            throw new IllegalArgumentException(localJSONException.getMessage());
        }
        return localJSONObject.toString();
    }
}
