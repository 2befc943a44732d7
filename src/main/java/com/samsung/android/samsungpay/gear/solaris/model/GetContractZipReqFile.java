package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * One contract file asked for in a GetContractZipReq.
 */
@Keep
public class GetContractZipReqFile {
    public String id;
    public String name;
}
