/*
 * Builds the query request for a card applet's certificate hashes. It sends the card's AID as
 * instanceId and the TSM id as query parameters on a fixed path.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

public class GetTransitSignatureServerRequest extends TransitServerRequest {

    public GetTransitSignatureServerRequest(TransitCardTemplate template) {
        String url = Uri.parse("transcardcmn/v1/c2s/card-app/cert-hash")
                .buildUpon()
                .appendQueryParameter("instanceId", template.getTransitCard().getAid())
                .appendQueryParameter("tsmId", template.getTsmId())
                .build()
                .toString();

        setRequestUrl(url);
        setRequestMethod(0);
    }
}
