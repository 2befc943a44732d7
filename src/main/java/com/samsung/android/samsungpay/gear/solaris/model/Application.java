package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * An application for an overdraft or a credit line, as the bank reports it.
 */
@Keep
public class Application {
    public String id;
    // e.g. "SS_VERIFYING", "SS_PENDING", "QES_READY", "REJECTED", "EXPIRED", "FAILED", "UNDEFINED"
    public String status;
    public Amount limit;
    // Set once the bank opened the credit line of this application
    public String creditLineId;
}
