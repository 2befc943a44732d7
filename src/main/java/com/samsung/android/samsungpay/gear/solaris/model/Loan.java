package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A loan taken on the credit line, for a purchase or on its own.
 */
@Keep
public class Loan {
    public String id;
    public Amount amount;
    // Months
    public int term;
    public String description;
    public Transactions.PurchaseData purchase;
    // e.g. "CREATED", "FAILED"
    public String status;
    public String createdAt;

    public Loan() {
    }
}
