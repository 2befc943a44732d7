package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Response holding the reference account snapshot.
 */
@Keep
public class GetAccountSnapshotResp {
    public Snapshot snapshot;
}
