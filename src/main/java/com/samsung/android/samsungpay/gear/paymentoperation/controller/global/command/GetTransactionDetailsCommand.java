/*
 * Requests transaction details for one card by enrollment id, starting from a time and capped by a
 * limit, then applies the answer to stored card data. The updater, listener and card manager are
 * set in the constructor, so setArguments only supplies the three query values. On success the
 * card is looked up by the enrollment id from the callback, and the Solaris feature flag decides
 * what happens to it. With the flag on, a VAS logging timestamp is saved and a card update is
 * pushed if the card exists. With the flag off, a missing card fails with ERROR_INVALID_CARD,
 * while a known card gets its token metadata and balance written before a null result is notified.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenMetaData;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTransactionDetails;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetTransactionDetailsListener;

import unnamed.ErrorCode2;
import unnamed.FeatureFlags;
import unnamed.Logger;
import unnamed.SharedPrefsManager;
import unnamed.WpLogger;

class GetTransactionDetailsCommand extends GlobalBaseCommand {
    public static final String TAG = GetTransactionDetailsCommand.class.getSimpleName();
    public PaymentOperationDbUpdater dbUpdater;

    public GetTransactionDetailsListener listener;
    public SpayCardManager cardManager;
    public String enrollmentId;
    public long transactionTime;
    public int limit;

    public GetTransactionDetailsCommand() {
        dbUpdater = PaymentOperationDbUpdater.getInstance();
        listener = new GetTransactionDetailsListenerImpl();
        cardManager = SpayCardManager.getInstance();
    }

    @Override
    public Object doExecute() {
        // Returns the numeric start result; the details arrive through the listener.
        PtResultCode resultCode = paymentTransaction.getTransactionDetails(enrollmentId, transactionTime, limit, listener);
        Logger.logInfo(TAG, "getTransactionDetails, resultCode = " + resultCode);
        return resultCode.getValue();
    }

    @Override
    public Object processCommandWithResponse(Object params) {
        PtResultCode resultCode = paymentTransaction.updateOperationStatus(getStatus(), params, listener);
        Logger.logInfo(TAG, "processCommandWithResponse, resultCode = " + resultCode);
        return resultCode.getValue();
    }

    @Override
    public void setArguments(Object[] objects) {
        // Expects at least three elements in this order: a String id, a Long time and an Integer
        // limit. Casting an Object to long or int unboxes it, so an Integer in slot 1 or a Long in
        // slot 2 throws ClassCastException, and a null in either slot throws NullPointerException.
        enrollmentId = (String) objects[0];
        transactionTime = (long) objects[1];
        limit = (int) objects[2];
    }

    @Override
    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_TRANSACTION_DETAILS;
    }

    public class GetTransactionDetailsListenerImpl implements GetTransactionDetailsListener {
        private GetTransactionDetailsListenerImpl() {}

        @Override
        public void onSuccess(String enrollmentId, PtTokenMetaData tokenMetaData,
                              PtTransactionDetails transactionDetails) {
            Logger.logInfo(TAG, "GetTransactionDetailsCommand - onSuccess(" + enrollmentId + ")");
            // Uses the enrollment id from the callback, not the field set by setArguments.
            CardInfoVO cardInfoVO = cardManager.getCardByEnrollmentId(enrollmentId);
            if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                // The timestamp is saved from the current clock even when no card matches.
                SharedPrefsManager.getInstance().setTransactionTimeForVasLogging(System.currentTimeMillis());
                if (cardInfoVO != null) {
                    PushEventNotifier.getInstance().notifyCardUpdate(cardInfoVO.enrollmentId, null);
                }
            } else {
                // A card with a null enrollment id is treated like a missing card. It is routed
                // through onFail, so it ends in notifyError with ERROR_INVALID_CARD.
                if (cardInfoVO == null || cardInfoVO.enrollmentId == null) {
                    WpLogger.logInfo(TAG, "[PO <<< NOTI] onTransactionUpdate : no matching card info");
                    WpLogger.logInfo(TAG, "[PO <<< NOTI] enrollment Id : " + enrollmentId);
                    onFail(enrollmentId, ErrorCode2.ERROR_INVALID_CARD, tokenMetaData);
                    return;
                }

                // The metadata is written before the balance, and the result is notified only
                // after both updates.
                dbUpdater.setProvisionTokenMetaData(cardInfoVO, tokenMetaData);
                dbUpdater.updateBalance(cardInfoVO, transactionDetails);
                notifyResult(null, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
            }
        }

        @Override
        public void onFail(String enrollmentId, ErrorCode2 errorCode, PtTokenMetaData tokenMetaData) {
            // tokenMetaData is received but not used here.
            Logger.logError(TAG, "GetTransactionDetailsCommand - onFail(" + enrollmentId + ", " + errorCode + ")");
            notifyError(errorCode);
        }
    }
}
