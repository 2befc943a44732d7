package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Response of a change request of the person data; it is confirmed with an SMS code before expiredAt.
 */
@Keep
public class ChangePersonInfoResp {
    public String id;
    public String status;
    public String expiredAt;
}
