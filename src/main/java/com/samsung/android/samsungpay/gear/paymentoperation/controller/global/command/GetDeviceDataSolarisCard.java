/*
 * Asks the payment transaction for Solaris card device data and relays the asynchronous answer.
 * setArguments creates the listener that doExecute passes on. A success hands the device-data
 * string to notifyResult on the current thread, and an error goes to notifyError.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetDeviceDataSolarisCardListener;

import unnamed.ErrorCode2;
import unnamed.Logger;

public class GetDeviceDataSolarisCard extends GlobalBaseCommand {
    public GetDeviceDataSolarisCardListener listener;

    /**
     * Returns the PtResultCode object itself, not the number from getValue().
     */
    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.getDeviceDataSolarisCard(listener);
        Logger.logInfo("GetDeviceDataSolarisCard", "GetDeviceDataSolarisCard, result Code = " + resultCode);
        return resultCode;
    }

    @Override
    public void setArguments(Object[] objects) {
        // The objects are ignored, and a new listener replaces any earlier one, so this call must
        // come before doExecute.
        listener = new GetDeviceDataSolarisCardListenerImpl();
    }

    @Override
    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_DEVICE_DATA_SOLARIS_CARD;
    }

    public class GetDeviceDataSolarisCardListenerImpl implements GetDeviceDataSolarisCardListener {
        private GetDeviceDataSolarisCardListenerImpl() {}

        @Override
        public void onSuccess(String deviceData) {
            // The device-data string is passed on unchanged.
            Logger.logInfo("GetDeviceDataSolarisCard", "onSuccess()");
            notifyResult(deviceData, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onError(ErrorCode2 errorCode) {
            Logger.logInfo("GetDeviceDataSolarisCard", "onError() errorCode : " + errorCode);
            notifyError(errorCode);
        }
    }
}
