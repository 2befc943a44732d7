package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * The user's Solaris account, the bank account it pays out to and its credit line.
 */
@Keep
public class AccountInformation {
    public Account account;
    public ReferenceAccount referenceAccount;
    public CreditLine creditLine;

    @Keep
    public static class Account {
        public String id;
        public String iban;
        public String bic;
        // e.g. "ACTIVE"
        public String status;
        // e.g. "NO_BLOCK", "BLOCK", "DEBIT_BLOCK"
        public String lockStatus;
        // The part of the balance that is held back and cannot be withdrawn
        public Amount limit;
        public String createdAt;
    }

    @Keep
    public static class ReferenceAccount {
        public String iban;
        public String bankName;
        public String status;
    }

    @Keep
    public static class CreditLine {
        public String id;
    }
}
