package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

/**
 * How many payments earned points today, and when the last one did, in the user's time zone.
 */
@Keep
public class AccumulationInfo {
    public String timezone;
    public String lastPointApprovalTimestamp;
    public int dailyPaymentCount;
}
