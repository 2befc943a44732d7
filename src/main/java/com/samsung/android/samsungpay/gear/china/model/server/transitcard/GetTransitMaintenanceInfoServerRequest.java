/*
 * Request for the card maintenance-info endpoint with no body parameters, using request method 0.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

public class GetTransitMaintenanceInfoServerRequest extends TransitServerRequest {

    public GetTransitMaintenanceInfoServerRequest() {

        final String url = "transcardcmn/v1/c2s/card/maintenance-info";
        this.setRequestUrl(url);
        this.setRequestMethod(0);
    }
}
