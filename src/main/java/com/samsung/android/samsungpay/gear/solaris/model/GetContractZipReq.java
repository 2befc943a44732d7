package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Asks for one or more contract files; several come back as one zip.
 */
@Keep
public class GetContractZipReq {
    public GetContractZipReqFile[] contract;
}
