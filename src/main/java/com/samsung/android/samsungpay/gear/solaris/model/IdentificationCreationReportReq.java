package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Reports the result of an identity check to the bank.
 */
@Keep
public class IdentificationCreationReportReq {
    public Identification identification;

    public IdentificationCreationReportReq(Identification identification) {
        this.identification = identification;
    }
}
