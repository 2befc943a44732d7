package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Balance of the Solaris account with the state of its credit line.
 */
@Keep
public class Balance {
    public Amount balance;
    public Amount availableBalance;
    public Amount creditLineUsed;
    public Amount creditLineLimit;
    // e.g. "ACTIVE", "CLOSED"
    public String creditLineStatus;
    // e.g. "NO_BLOCK", "BLOCK"
    public String creditLineLockingStatus;
    // Version of the merchant category list the server holds
    public long mccVersion;
}
