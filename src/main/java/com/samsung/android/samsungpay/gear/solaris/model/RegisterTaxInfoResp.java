package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Response of registering the tax information of the person.
 */
@Keep
public class RegisterTaxInfoResp {
    public Person person;
}
