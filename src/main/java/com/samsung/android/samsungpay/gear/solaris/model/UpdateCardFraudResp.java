package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * How a held payment was settled: "CONFIRMED" as fraud or "WHITELISTED" until whitelistedUntil
 * (seconds).
 */
@Keep
public class UpdateCardFraudResp {
    public String resolution;
    public Long whitelistedUntil;
}
