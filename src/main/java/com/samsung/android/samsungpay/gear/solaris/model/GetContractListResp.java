package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * The contract documents of the application.
 */
@Keep
public class GetContractListResp {
    public ContractFileInfo[] contract;
    public int size;

    @Keep
    public static class ContractFileInfo {
        public String id;
        public String name;
        // e.g. "QES_DOCUMENT", "LOAN_MANDATE_CONTRACT"
        public String documentType;
        // e.g. "application/pdf"
        public String contentType;
    }
}
