/*
 * Stand-in for com.unionpay.UPQuerySEPayInfoCallback of the UnionPay payment SDK (no package
 * registry serves it): the answer to UPPayAssistEx.getSEPayInfo.
 */
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    /** The device has a secure-element wallet that UnionPay can pay with. */
    void onResult(String seName, String seType, int cardNumbers, Bundle reserved);

    /** No secure-element payment is possible; errorCode and errorDesc say why. */
    void onError(String seName, String seType, String errorCode, String errorDesc);
}
