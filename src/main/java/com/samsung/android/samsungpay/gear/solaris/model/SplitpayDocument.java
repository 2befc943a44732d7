package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * The statement of a split payment month (PDF or zip), Base64 encoded.
 */
@Keep
public class SplitpayDocument {
    public String fileName;
    // Base64 of the file
    public String document;
}
