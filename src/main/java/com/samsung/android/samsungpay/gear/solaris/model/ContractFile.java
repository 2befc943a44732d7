package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A contract document (or a zip of several), Base64 encoded.
 */
@Keep
public class ContractFile {
    public String fileName;
    // Base64 of the file
    public String document;
}
