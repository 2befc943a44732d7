/*
 * Request for creating a loan. The constructor only copies its five arguments, so a null amount or
 * purchase stays null.
 */
package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Creates a loan for a purchase, repaid in term months.
 */
@Keep
public class CreateLoanReq {
    /**
     * Currency is kept apart from the one inside amount, and nothing here checks that the two
     * agree.
     */
    public String currency;
    public Amount amount;
    public int term;
    public Transactions.PurchaseData purchase;
    public String description;

    public CreateLoanReq(String currency, Amount amount, int term, Transactions.PurchaseData purchase,
            String description) {
        this.currency = currency;
        this.amount = amount;
        this.term = term;
        this.purchase = purchase;
        this.description = description;
    }
}
