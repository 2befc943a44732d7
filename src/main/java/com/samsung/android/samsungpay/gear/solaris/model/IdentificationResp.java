package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Response holding the identification and, when one was made, the reference account snapshot.
 */
@Keep
public class IdentificationResp {
    public Identification identification;
    public Snapshot snapshot;

    public IdentificationResp() {
    }
}
