package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Answer to the repayment plan request of a loan. An empty one stands for a reply that could not
 * be read.
 */
@Keep
public class GetLoanRepaymentPlanResp {

    public GetLoanRepaymentPlanResp() {
    }
}
