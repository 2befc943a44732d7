/*
 * Builds the request that starts an APDU session for an order, with path and body chosen by TSM
 * id. Ids "303" and "301" use snake_case keys and add the card's city code and an action word
 * derived from the order type. "438" uses camelCase keys plus the card number. Any other id uses
 * camelCase keys without a card number. toRequestString writes only the keys the chosen branch
 * stored, so one method serializes all three layouts.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class StartApduServerRequest extends TransitServerRequest {

    public StartApduServerRequest(TransitCardTemplate template, TransitOrder transitOrder) {
        String tsmId = template.getTsmId();
        TransitCard transitCard = template.getTransitCard();
        String url;
        if ("303".equals(tsmId) || "301".equals(tsmId)) {
            url = "payment/v1.0/pmt/transit/startapduaction";
            // template.getTsmId() is the same value as tsmId here.
            addBodyParameter("tsm_id", template.getTsmId());
            addBodyParameter("city_code", transitCard.getCityCode());
            addBodyParameter("instance_id", transitCard.getAid());
            addBodyParameter("order_no", transitOrder.getOrderNo());
            // This layout sends an action word such as "topup" in place of the order type value.
            addBodyParameter("action_type", getActionType(transitOrder));
        } else if ("438".equals(tsmId)) {
            url = "shpmt/v1/nfcos/tsm/startapdu";
            addBodyParameter("tsmId", template.getTsmId());
            addBodyParameter("instanceId", transitCard.getAid());
            // Only this layout sends the card number.
            addBodyParameter("cardNo", transitCard.getCardNumber());
            addBodyParameter("orderNo", transitOrder.getOrderNo());
            addBodyParameter("orderType", transitOrder.getOrderType().getValue());
        } else {
            url = "transcardcmn/v1/c2s/card/init-request";
            addBodyParameter("tsmId", template.getTsmId());
            addBodyParameter("instanceId", transitCard.getAid());
            addBodyParameter("orderNo", transitOrder.getOrderNo());
            addBodyParameter("orderType", transitOrder.getOrderType().getValue());
        }

        setRequestUrl(url);
        setRequestMethod(1);
    }

    /**
     * Maps each of the six order types handled here to the word the snake_case layout expects; for
     * example, ORDER_TYPE_ISSUE_AND_TOPUP gives "issueTopup".
     */
    private String getActionType(TransitOrder transitOrder) {
        String actionType;
        switch (transitOrder.getOrderType()) {
            case ORDER_TYPE_ISSUE_CARD:
                actionType = "issuecard";
                break;
            case ORDER_TYPE_ISSUE_AND_TOPUP:
                actionType = "issueTopup";
                break;
            case ORDER_TYPE_TOPUP:
                actionType = "topup";
                break;
            case ORDER_TYPE_SHIFT_OUT:
                actionType = "shiftout";
                break;
            case ORDER_TYPE_SHIFT_IN:
                actionType = "shiftin";
                break;
            case ORDER_TYPE_DELETE_CARD:
                actionType = "deleteapp";
                break;
            // Any other order type yields an empty action word rather than null.
            default:
                actionType = "";
                break;
        }
        return actionType;
    }

    @Override
    public String toRequestString() {
        JSONObject json = new JSONObject();
        try {
            // Each branch sets a different subset of these ten keys: five for the snake_case
            // layout, five for "438" and four for the rest.
            if (getBodyParameter("tsm_id") != null) {
                json.put("tsm_id", getBodyParameter("tsm_id"));
            }
            if (getBodyParameter("tsmId") != null) {
                json.put("tsmId", getBodyParameter("tsmId"));
            }
            if (getBodyParameter("city_code") != null) {
                json.put("city_code", getBodyParameter("city_code"));
            }
            if (getBodyParameter("instance_id") != null) {
                json.put("instance_id", getBodyParameter("instance_id"));
            }
            if (getBodyParameter("instanceId") != null) {
                json.put("instanceId", getBodyParameter("instanceId"));
            }
            if (getBodyParameter("order_no") != null) {
                json.put("order_no", getBodyParameter("order_no"));
            }
            if (getBodyParameter("orderNo") != null) {
                json.put("orderNo", getBodyParameter("orderNo"));
            }
            if (getBodyParameter("orderType") != null) {
                json.put("orderType", getBodyParameter("orderType"));
            }
            if (getBodyParameter("action_type") != null) {
                json.put("action_type", getBodyParameter("action_type"));
            }
            if (getBodyParameter("cardNo") != null) {
                json.put("cardNo", getBodyParameter("cardNo"));
            }
        } catch (JSONException e) {
            // JSON errors are rethrown unchecked with only the message.
            throw new IllegalArgumentException(e.getMessage());
        }
        return json.toString();
    }
}
