package com.samsung.android.samsungpay.gear.common.provisioning.callbacks;

/**
 * Result of a terms request: onComplete with the parsed answer (a ProvTermsInfoList or
 * ProvTermsInfoListCN), or onFailed with the error code and the server's answer.
 */
public interface ProvTermsInfoCBInterface {
    void onComplete(Object result);

    void onFailed(String errorCode, Object errorObj);
}
