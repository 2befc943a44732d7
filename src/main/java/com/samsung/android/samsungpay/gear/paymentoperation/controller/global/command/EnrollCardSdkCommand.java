/*
 * Enrolls a card from SDK-supplied enrollment info. It inherits EnrollCardCommand's ENROLL_CARD
 * status and supportsStatus, but keeps its own inputs, DB updater and listener. setArguments
 * stores the two inputs, and doExecute passes them with sdkListener to
 * paymentTransaction.enrollCardSdk. On success the listener registers the card in the database and
 * sends the result. On error it first tries handleCommonError and otherwise sends the error with
 * the result's transaction id.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BillingInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultSDK;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.EnrollCardSdkListener;

import unnamed.ErrorCode2;
import unnamed.Logger4;

class EnrollCardSdkCommand extends EnrollCardCommand {
    public static final String sdkLogTag = EnrollCardSdkCommand.class.getSimpleName();

    public EnrollCardInfoSDK sdkInfo;
    public BillingInfoApp sdkBillingInfo;

    /**
     * Both are created at construction; setArguments below fills only the two inputs.
     */
    public final PaymentOperationDbUpdater sdkDbUpdater = PaymentOperationDbUpdater.getInstance();
    public final EnrollCardSdkListener sdkListener = new EnrollCardSdkListenerImpl();

    /**
     * This static getLogTag hides the parent's, so calls inside EnrollCardSdkListenerImpl log
     * under this class's name.
     */
    public static String getLogTag() {
        return sdkLogTag;
    }

    public static PaymentOperationDbUpdater getSdkDbUpdater(EnrollCardSdkCommand callee) {
        return callee.sdkDbUpdater;
    }

    @Override
    public void setArguments(Object[] paramList) {
        int arrlen = paramList.length;
        // Index 0 must be an EnrollCardInfoSDK and index 1 a BillingInfoApp; other types fail with
        // ClassCastException.
        if (arrlen != 2) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 2");
        }

        this.sdkInfo = (EnrollCardInfoSDK) paramList[0];
        this.sdkBillingInfo = (BillingInfoApp) paramList[1];
    }

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.enrollCardSdk(this.sdkInfo, this.sdkBillingInfo, this.sdkListener);
        Logger4.debug(sdkLogTag, "enrollCard(SDK), resultCode = " + resultCode);

        return resultCode.getValue();
    }

    public class EnrollCardSdkListenerImpl implements EnrollCardSdkListener {
        private EnrollCardSdkListenerImpl() {}

        @Override
        public void onSuccess(EnrollCardResultSDK enrollCardResult) {
            Logger4.debug(getLogTag(), "onSuccess()");

            getSdkDbUpdater(EnrollCardSdkCommand.this)
                .registerCardInfo(enrollCardResult.getStatus());

            sendSuccess(enrollCardResult, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onError(ErrorCode2 errorCode, EnrollCardResultSDK enrollCardResult) {
            Logger4.debug(getLogTag(), "onError() errorCode : " + errorCode + ", enrollCardResult : " + enrollCardResult);

            // A true result from handleCommonError ends the handling here; only on false is the
            // error sent with a transaction id.
            if (handleCommonError(errorCode)) {
                return;
            }

            // The result may be null, so the transaction id may stay null.
            String transactionId = null;
            if (enrollCardResult != null) {
                transactionId = enrollCardResult.getTransactionId();
            }

            sendErrorWithTransactionId(errorCode, ResponseType.RESPONSE_TYPE_CURRENT_THREAD, transactionId);
        }
    }
}
