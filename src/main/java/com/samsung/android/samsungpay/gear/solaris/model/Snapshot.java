package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A snapshot of the user's reference bank account, taken through the bank login flow.
 */
@Keep
public class Snapshot {
    public String id;
    // e.g. "PENDING", "ACCOUNTS_SELECTED", "EXPIRED"
    public String status;
    public String iban;
    // Url of the bank login page that fills this snapshot
    public String location;
}
