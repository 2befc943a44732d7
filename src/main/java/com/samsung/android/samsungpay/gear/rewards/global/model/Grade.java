package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

/**
 * One membership grade of the rewards policy and the payment count range it takes.
 */
@Keep
public class Grade {
    public int level;
    public int minPaymentCount;
    public int maxPaymentCount;
}
