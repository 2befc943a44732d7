package com.samsung.android.samsungpay.gear.common.volleyhelper;

import androidx.annotation.Keep;

/**
 * JSON body of an end-to-end encrypted request: the encrypted payload (encData), the request code
 * (2 for the KR service, 0 otherwise) and encResp "Y" when the answer is to be encrypted too.
 * encResp stays null, and is left out of the JSON, otherwise.
 */
@Keep
public class E2EEncryptionJsonBody {
    public String encData;
    public int requestCode;
    public String encResp;

    public E2EEncryptionJsonBody() {
    }
}
