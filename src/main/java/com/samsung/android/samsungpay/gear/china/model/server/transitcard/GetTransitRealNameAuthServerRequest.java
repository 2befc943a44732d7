/*
 * Builds the query request that asks the server for a real-name authentication URL for one card.
 * The TSM id, instance id, status number and card number become query parameters on a fixed path.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import unnamed.TransitCardUtils;

public class GetTransitRealNameAuthServerRequest extends TransitServerRequest {

    public GetTransitRealNameAuthServerRequest(TransitCardTemplate template, int realNameAuthStatus) {
        TransitCard transitCard = template.getTransitCard();
        // Without a card, no URL or method is set, so the request keeps whatever the parent holds.
        if (transitCard == null) {
            return;
        }
        // Uri.Builder percent-encodes each value; a status of 2, for example, becomes "type=2".
        String url = Uri.parse("transcardcmn/v1/c2s/realname-auth-url")
                .buildUpon()
                .appendQueryParameter("tsmId", template.getTsmId())
                .appendQueryParameter("instanceId", template.getInstanceId())
                .appendQueryParameter("type", String.valueOf(realNameAuthStatus))
                .appendQueryParameter("cardNo", TransitCardUtils.getCardNo(transitCard))
                .build()
                .toString();

        setRequestUrl(url);
        setRequestMethod(0);
    }
}
