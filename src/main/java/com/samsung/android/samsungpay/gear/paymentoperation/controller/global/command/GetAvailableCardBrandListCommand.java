/*
 * Fetches the available card brand list. It takes no arguments: setArguments only creates the
 * listener, and doExecute passes that listener to paymentTransaction.getAvailableCardBrands and
 * returns the immediate result code. The command answers true to needsReadyCallback and false to
 * supportsStatus for every status. Its listener forwards onReady to notifyReady, then delivers
 * either the brand list through sendSuccess or a FAILED result.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetAvailableCardBrandListListener;

import java.util.List;

import unnamed.ErrorCode2;
import unnamed.Logger4;

public class GetAvailableCardBrandListCommand extends GlobalBaseCommand {
    public static final String logTag = GetAvailableCardBrandListCommand.class.getSimpleName();
    public GetAvailableCardBrandListImpl listener;

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_AVAILABLE_CARD_BRAND_LIST;
    }

    @Override
    public boolean needsReadyCallback() {
        return true;
    }

    @Override
    public boolean supportsStatus(PaymentOperationStatus.EStatus statusToCompare) {
        return false;
    }

    @Override
    public void setArguments(Object paramList[]) {
        int arrlen = paramList.length;
        // Any argument at all is rejected, so callers must pass an empty array.
        if (arrlen != 0) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 0");
        }

        this.listener = new GetAvailableCardBrandListImpl();
    }

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.getAvailableCardBrands(this.listener);
        Logger4.debug(logTag, "getAvailableCardBrandList, resultCode = " + resultCode);

        return resultCode.getValue();
    }

    public class GetAvailableCardBrandListImpl implements GetAvailableCardBrandListListener {
        @Override
        public void onSuccess(List<String> availableCardBrands) {
            // The list is sent as-is, so an empty list still counts as a success.
            sendSuccess(availableCardBrands, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onReady() {
            Logger4.debug(getLogTag(), "onReady()");
            notifyReady();
        }

        @Override
        public void onError(ErrorCode2 errorCode) {
            Logger4.debug(getLogTag(), "onError() errorCode : " + errorCode);

            if (handleCommonError(errorCode)) {
                return;
            }

            // Errors not taken by handleCommonError become a FAILED result. The code fills both
            // error slots, and an empty string sits in the slot where GetCardAttributeListenerImpl
            // puts a token.
            sendResult(PaymentOperationStatus.EResult.FAILED, 0, errorCode, errorCode, "", ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }
    }
}
