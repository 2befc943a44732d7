package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * The current overdraft and credit line applications of the user.
 */
@Keep
public class OverdraftCreditLineApplicationResp {
    public Application overdraftApplication;
    public Application creditLineApplication;

    public OverdraftCreditLineApplicationResp() {
    }
}
