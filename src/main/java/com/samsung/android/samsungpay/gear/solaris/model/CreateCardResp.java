package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Response of creating (or querying) the card.
 */
@Keep
public class CreateCardResp {
    public SolarisCard card;

    @Keep
    public static class SolarisCard {
        public String id;
        // e.g. "PROCESSING", "INACTIVE", "ACTIVE"
        public String status;
    }
}
