package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Holds the repayment plan type offered for a loan.
 */
@Keep
public class Plans {

    /**
     * Repaying in term monthly instalments of monthly, total in all.
     */
    @Keep
    public static class Plan {
        // Months
        public int term;
        public Amount monthly;
        public Amount total;
        // Yearly rate as a fraction, e.g. 0.0525 for 5.25%
        public double interestRate;
    }
}
