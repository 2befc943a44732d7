package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

/**
 * One membership grade of the rewards policy and the payment count range it takes.
 */
@Keep
public class Grade {
    // The grade number as the policy gives it, as text; the card view parses it
    public String level;
    public int minPaymentCount;
    public int maxPaymentCount;
}
