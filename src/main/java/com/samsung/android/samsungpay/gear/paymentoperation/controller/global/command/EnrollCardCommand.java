/*
 * Enrolls a card from app-supplied enrollment and billing info. setArguments fixes the two inputs
 * and creates the DB updater and listener, and doExecute hands all three to
 * paymentTransaction.enrollCard and returns the immediate result code. The outcome comes later
 * through EnrollCardAppListener. On success the card info is registered in the local database
 * before success is sent; on error the code goes to handleError.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BillingInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.EnrollCardListener;

import unnamed.ErrorCode2;
import unnamed.Logger4;

class EnrollCardCommand extends GlobalBaseCommand {
    public static final String logTag = EnrollCardCommand.class.getSimpleName();
    public EnrollCardInfoApp enrollInfo;
    public BillingInfoApp billingInfo;
    public PaymentOperationDbUpdater dbUpdater;
    public EnrollCardAppListener listener;

    public static String getLogTag() {
        return logTag;
    }

    public static PaymentOperationDbUpdater getDbUpdater(EnrollCardCommand callee) {
        return callee.dbUpdater;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.ENROLL_CARD;
    }

    @Override
    public boolean supportsStatus(PaymentOperationStatus.EStatus statusToCompare) {
        return true;
    }

    @Override
    public void setArguments(Object[] paramList) {
        // Two arguments in fixed order: index 0 is cast to EnrollCardInfoApp and index 1 to
        // BillingInfoApp. A wrong type fails with ClassCastException here, before anything is
        // sent.
        int arrlen = paramList.length;
        if (arrlen != 2) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 2");
        }

        this.dbUpdater = PaymentOperationDbUpdater.getInstance();
        this.listener = new EnrollCardAppListener();
        this.enrollInfo = (EnrollCardInfoApp) paramList[0];
        this.billingInfo = (BillingInfoApp) paramList[1];
    }

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.enrollCard(this.enrollInfo, this.billingInfo, this.listener);
        Logger4.debug(logTag, "enrollCard, resultCode = " + resultCode);

        return resultCode.getValue();
    }

    /**
     * A non-static inner class, so its sendSuccess and handleError calls act on the command that
     * created it.
     */
    public class EnrollCardAppListener implements EnrollCardListener {
        private EnrollCardAppListener() {}

        @Override
        public void onSuccess(EnrollCardResultApp enrollCardResult) {
            Logger4.debug(getLogTag(), "onSuccess()");

            // Registration is called before sendSuccess, so the database step is started before
            // the response goes out.
            getDbUpdater(EnrollCardCommand.this)
                .registerCardInfo(enrollCardResult.getStatus());

            sendSuccess(enrollCardResult, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onError(ErrorCode2 errorCode, EnrollCardResultApp enrollCardResult) {
            Logger4.debug(getLogTag(), "onError() errorCode : " + errorCode + ", enrollCardResult : " + enrollCardResult);

            // The result object is only logged; the error path forwards just the code.
            handleError(errorCode);
        }
    }
}
