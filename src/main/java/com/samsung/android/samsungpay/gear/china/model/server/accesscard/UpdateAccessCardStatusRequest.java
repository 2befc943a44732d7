/*
 * Builds a request that sets a card's status, sent as a JSON body of uid and status name with
 * method code 1.
 */
package com.samsung.android.samsungpay.gear.china.model.server.accesscard;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccessCardStatusRequest extends AccessCardServerRequest {

    public UpdateAccessCardStatusRequest(AccessCard accessCard) {
        setRequestUrl("payment/v1.0/pmt/doorkey/updatevcstatus");
        setRequestMethod(1);
        addBodyParameter("uid", accessCard.getUid());
        // The card's stored status value is turned into its EAccessCardStatus name. This is the
        // reverse of the lookup the responses do when they parse status text.
        addBodyParameter("vcStatus", EAccessCardStatus.getEnum(accessCard.getCardStatus()).getName());
    }

    /**
     * Only uid and vcStatus are sent. A JSONException is rethrown as IllegalArgumentException
     * carrying its message.
     */
    @Override
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", getBodyParameter("uid"));
            jsonObject.put("vcStatus", getBodyParameter("vcStatus"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return jsonObject.toString();
    }
}
