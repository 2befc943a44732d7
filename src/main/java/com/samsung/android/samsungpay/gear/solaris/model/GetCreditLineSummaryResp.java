package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Summary of the credit line; createdAt is when it was opened, in milliseconds.
 */
@Keep
public class GetCreditLineSummaryResp {
    public long createdAt;

    public GetCreditLineSummaryResp() {
    }
}
