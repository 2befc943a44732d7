package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Response holding the identification with the session of the identity check provider.
 */
@Keep
public class IdentificationSessionResp {
    public Identification identification;
}
