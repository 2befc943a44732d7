package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * The repayment plans offered for an amount.
 */
@Keep
public class CheckLoanPlanResp {
    public Plans.Plan[] plans;
}
