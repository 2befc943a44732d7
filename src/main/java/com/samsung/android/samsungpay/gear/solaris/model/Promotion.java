package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A promotional interest rate (percent) for repaying a purchase.
 */
@Keep
public class Promotion {
    public String id;
    public float interestRate;

    public Promotion(String id, float interestRate) {
        this.id = id;
        this.interestRate = interestRate;
    }
}
