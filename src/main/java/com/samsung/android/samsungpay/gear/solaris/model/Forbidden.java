package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A merchant category code the card may not pay at.
 */
@Keep
public class Forbidden {
    public String code;
}
