/*
 * Builds a JSON status-change message for one token and enrollment by string concatenation. The
 * clock is read once, so the id suffix and the timestamp always match.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data;

public class PushMessageAppBuilder {
    public final String idPrefix = "Ghost";
    public String tokenId;
    public String enrollmentId;
    public String event = "STATUS_CHANGE";

    public PushMessageAppBuilder(String tokenId, String enrollmentId) {
        this.tokenId = tokenId;
        this.enrollmentId = enrollmentId;
    }

    public String build() {
        long currentTimeMillis = System.currentTimeMillis();

        // At clock 1000 with token "t" and enrollment "e", this gives
        // {"id":"Ghost1000","token":{"id":"t","event":"STATUS_CHANGE","enrollment":{"id":"e"},"timestamp":1000}}.
        return "{\"id\":\"" + idPrefix + currentTimeMillis + "\",\"token\":{\"id\":\"" + tokenId + "\",\"event\":\"" + event + "\",\"enrollment\":{\"id\":\"" + enrollmentId + "\"},\"timestamp\":" + currentTimeMillis + "}}";
    }
}
