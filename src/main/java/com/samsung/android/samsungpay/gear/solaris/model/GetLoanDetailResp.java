/*
 * Response carrying the details of one Loan in its single field.
 */
package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

@Keep
public class GetLoanDetailResp {
    public Loan loan;

    public GetLoanDetailResp() {
    }
}
