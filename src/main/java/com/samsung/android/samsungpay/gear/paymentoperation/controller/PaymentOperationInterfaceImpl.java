/*
 * Adapts PaymentOperation requests to CardActionApi listeners. Each method calls the current
 * PaymentOperation and wraps the caller's listener in a ResultListener that drops the result,
 * status and error code.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import unnamed.CardActionApi;
import unnamed.ErrorCode2;
import unnamed.RequestState;
import unnamed.WpLogger;

public class PaymentOperationInterfaceImpl extends AbstractPaymentOperationInterfaceImpl {
    @Override
    public int startAction(int paymentFrameworkState, CardActionApi.ResultListener listener) {
        // Any reset outcome maps to a plain onSuccess or onFail, and the int from
        // resetPaymentFramework is returned unchanged.
        return PaymentOperation.getInstance().resetPaymentFramework(paymentFrameworkState, new PaymentOperation.ResultListener() {
            @Override
            public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState gsm) {
                listener.onSuccess();
            }

            @Override
            public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int errorCode, RequestState gsm) {
                listener.onFail();
            }
        });
    }

    @Override
    public int requestItem(String entryId, String itemName, CardActionApi.ResponseListener listener) {
        // The log tag and message name the underlying call, not this method.
        WpLogger.v("PaymentOperationInterfaceImpl", "updateBinAttribute");
        return PaymentOperation.getInstance().updateBinAttribute(entryId, itemName, new PaymentOperation.ResultListener() {
            @Override
            public void onSuccess(final PaymentOperationStatus.EResult eResult, final PaymentOperationStatus.EStatus eStatus, final int errorCode, final RequestState gsm) {
                listener.onSuccess();
            }

            @Override
            public void onFail(final PaymentOperationStatus.EResult eResult, final PaymentOperationStatus.EStatus eStatus, final int errorCode, final RequestState gsm) {
                // On failure the RequestState payload is passed on as ErrorCode2. The cast throws
                // ClassCastException for any other payload type, and a null gsm throws
                // NullPointerException.
                listener.onError((ErrorCode2) gsm.getPayload());
            }
        });
    }
}
