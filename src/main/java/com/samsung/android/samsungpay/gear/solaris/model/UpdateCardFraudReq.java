package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Answer of the user to a suspected fraud case on the card.
 */
@Keep
public class UpdateCardFraudReq {
    public String fraudCaseId;
    // e.g. "CONFIRMED", "WHITELISTED"
    public String resolution;
}
