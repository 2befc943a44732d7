package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Sets the reference account (from the snapshot) with the SEPA mandate for it.
 */
@Keep
public class ReferenceAccountReq {
    public String iban;
    public String name;
    public String snapshotId;
    public Mandate mandate;

    public ReferenceAccountReq() {
    }

    @Keep
    public static class Mandate {
        public String overdraftNumber;
        public String creditLineNumber;
        // yyyy-MM-dd, UTC
        public String signatureDate;
    }
}
