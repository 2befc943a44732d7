package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Confirms a change request with the SMS code.
 */
@Keep
public class ConfirmChangeReq {
    public String otp;
    // e.g. "MOBILE_NUMBER", "PERSON"
    public String type;
    public String mobileNumber;
}
