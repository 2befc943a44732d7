package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A post box document (PDF or zip), Base64 encoded.
 */
@Keep
public class PostBoxDocument {
    public String fileName;
    // Base64 of the file
    public String document;
}
