package com.samsung.android.spaycf.core.wsm;

/**
 * The answer to one WsmUtility.encrypt request.
 */
public interface WsmEncryptionResponse {
    void onSuccess(WsmEncryptionResponseData encryptedData);

    void onError(int errorCode);
}
