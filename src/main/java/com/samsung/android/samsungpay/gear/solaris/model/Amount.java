package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A sum of money in minor units (cents) of its ISO 4217 currency.
 */
@Keep
public class Amount {
    public long value;
    public String currency;

    public Amount() {
    }

    public Amount(long value, String currency) {
        this.value = value;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "Amount{value=" + value + ", currency=" + currency + "}";
    }
}
