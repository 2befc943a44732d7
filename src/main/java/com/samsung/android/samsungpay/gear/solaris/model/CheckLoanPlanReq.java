package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Asks which repayment plans a loan of amount for the purchase would have.
 */
@Keep
public class CheckLoanPlanReq {
    public Amount amount;
    public Transactions.PurchaseData purchase;

    public CheckLoanPlanReq(Amount amount, Transactions.PurchaseData purchase) {
        this.amount = amount;
        this.purchase = purchase;
    }
}
