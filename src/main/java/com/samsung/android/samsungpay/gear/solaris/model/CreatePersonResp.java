package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Response of creating the person at the bank.
 */
@Keep
public class CreatePersonResp {
    public Person person;
}
