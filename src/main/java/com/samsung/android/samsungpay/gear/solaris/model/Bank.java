package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A bank found by its bank code (BLZ) or BIC.
 */
@Keep
public class Bank {
    public String name;
    public String bic;
    public String code;
}
