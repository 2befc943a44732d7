package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Response of setting the reference account; its status turns ACTIVE once the bank accepted it.
 */
@Keep
public class ReferenceAccountResp {
    public AccountInformation.ReferenceAccount referenceAccount;
}
