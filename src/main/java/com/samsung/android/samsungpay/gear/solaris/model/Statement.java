package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A statement of account, Base64 encoded in the asked format.
 */
@Keep
public class Statement {
    public String fileName;
    // Base64 of the file
    public String document;
}
