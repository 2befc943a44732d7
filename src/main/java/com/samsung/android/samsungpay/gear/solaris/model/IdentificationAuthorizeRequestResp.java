package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Response of asking the bank for an authorization code (sent by SMS) for an identification.
 */
@Keep
public class IdentificationAuthorizeRequestResp {
    public String id;
    public String status;
    public String expiredAt;
}
