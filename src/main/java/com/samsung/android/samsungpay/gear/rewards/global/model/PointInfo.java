package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

/**
 * The user's point balance and the points about to expire.
 */
@Keep
public class PointInfo {
    public int pointBalance;
    public ExpiredPointInfo expiredPointInfo;
}
