/*
 * Collects a listener and a success outcome through chained setters, then execute posts one
 * onSuccess call carrying them to the TransactionResponseHelper worker handler; values left unset
 * default to result OK, status NONE, code 0 and a null response.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.TransactionResponseHelper;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import unnamed.RequestState;

/**
 * Delivers a success to a ResultListener on the transaction worker thread, after the caller has
 * returned. Built step by step; a null listener gets nothing.
 */
public class AsyncSuccessListenerJobObject {
    private PaymentOperation.ResultListener listener;
    private PaymentOperationStatus.EResult result = PaymentOperationStatus.EResult.OK;
    private PaymentOperationStatus.EStatus status = PaymentOperationStatus.EStatus.NONE;
    private int code;
    private RequestState response;

    public AsyncSuccessListenerJobObject setListener(PaymentOperation.ResultListener listener) {
        this.listener = listener;
        return this;
    }

    public AsyncSuccessListenerJobObject setResult(PaymentOperationStatus.EResult result) {
        this.result = result;
        return this;
    }

    public AsyncSuccessListenerJobObject setStatus(PaymentOperationStatus.EStatus status) {
        this.status = status;
        return this;
    }

    public AsyncSuccessListenerJobObject setCode(int code) {
        this.code = code;
        return this;
    }

    public AsyncSuccessListenerJobObject setResponse(RequestState response) {
        this.response = response;
        return this;
    }

    public void execute() {
        // Each field is copied into a final local before posting, so the callback carries the
        // values as of this call; setters used on the same object afterwards do not change what
        // the listener receives.
        final PaymentOperation.ResultListener target = listener;
        if (target == null) {
            return;
        }
        final PaymentOperationStatus.EResult eResult = result;
        final PaymentOperationStatus.EStatus eStatus = status;
        final int resultCode = code;
        final RequestState state = response;
        // Nothing marks the job as done, so calling execute twice posts and delivers onSuccess
        // twice.
        TransactionResponseHelper.getInstance().getWorkerHandler()
                .post(() -> target.onSuccess(eResult, eStatus, resultCode, state));
    }
}
