/*
 * Handles the choice of an identity-verification method for a card. An outgoing-call or link
 * method is first resolved on the device through PaymentOperationDbUpdaterController. It is then
 * either answered at once with a success response or, for an outgoing call on a NAPAS card, still
 * sent to paymentTransaction.selectIdv. All other methods go straight to selectIdv.
 * processWithResponse forwards a later response under the SELECT_IDV status to
 * updateOperationStatus with the same listener, so both paths report through SelectIdvListener. On
 * success the listener stores the selection with an updated retry count; on an exhausted-selection
 * error it sets the card's selection count to -1.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.SelectIdvResponseApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdaterController;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SelectIdvApiListener;

import java.util.Objects;

import unnamed.ErrorCode2;
import unnamed.Logger;

class SelectIdvCommand extends GlobalBaseCommand {

    public static final String TAG = "SelectIdvCommand";

    public SelectIdvListener listener;
    /**
     * Taken from idvInfo.idvValue in setParams and passed as the last argument of
     * updateIdvSelection, next to the card id the callback receives.
     */
    public String cardId;
    public IdvInfoVO idvInfo;

    public SelectIdvCommand() {
    }

    @Override
    public Object doExecute() {
        // Outgoing-call and link IDV are handled locally, except outgoing call for NAPAS cards
        if (idvInfo.idvType == IdvInfoVO.IdvType.IDV_TYPE_CALL_OUTGOINGCALL
                || idvInfo.idvType == IdvInfoVO.IdvType.IDV_TYPE_LINK) {
            // The local result is written through handleIdvResponseForCard before the NAPAS check,
            // so a NAPAS outgoing call is both recorded locally and sent to the transaction.
            PaymentOperationDbUpdaterController.getInstance()
                    .handleIdvResponseForCard(idvInfo.idvId, idvInfo.idvValue);
            // The card is looked up by idvInfo.idvId, not by the cardId field.
            CardInfoVO cardInfoVO = SpayCardManager.getInstance().getCardInfo(idvInfo.idvId);
            // Both conditions must hold: a link method on a NAPAS card, or an outgoing call on a
            // card of another brand, ends in the local branch below.
            if (cardInfoVO != null
                    && "NAPAS".equalsIgnoreCase(cardInfoVO.cardBrand)
                    && idvInfo.idvType == IdvInfoVO.IdvType.IDV_TYPE_CALL_OUTGOINGCALL) {
                PtResultCode resultCode = paymentTransaction.selectIdv(idvInfo, listener);
                Logger.debug(TAG, "VN selectIdv, resultCode = " + resultCode);
                return resultCode.getCode();
            }
            // The local path answers on the worker thread with no payload and returns 1 directly,
            // without a transaction call.
            sendSuccessResponse(null, ResponseType.RESPONSE_TYPE_WORKER_THREAD);
            return 1;
        }
        PtResultCode resultCode = paymentTransaction.selectIdv(idvInfo, listener);

        Logger.debug(TAG, "selectIdv, resultCode = " + resultCode);

        return resultCode.getCode();
    }

    @Override
    public Object processWithResponse(Object response) {
        // The follow-up response is tagged with getStatus(), which is SELECT_IDV, and reuses the
        // listener built in setParams.
        PtResultCode resultCode = paymentTransaction.updateOperationStatus(getStatus(), response, listener);

        Logger.debug(TAG, "processCommandWithResponse, resultCode = " + resultCode);

        return resultCode.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // Checks run in this order: element count, then null, then type; only after all three pass
        // are the listener and the fields set.
        if (objects.length != 1) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 1");
        }
        Objects.requireNonNull(objects[0], "It is not expected that IdvInfoVO is null");
        if (!(objects[0] instanceof IdvInfoVO)) {
            throw new IllegalArgumentException("wrong object has input, 1st param should be IdvInfoVO");
        }
        listener = new SelectIdvListener();
        idvInfo = (IdvInfoVO) objects[0];
        cardId = idvInfo.idvValue;
    }

    @Override
    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.SELECT_IDV;
    }

    public class SelectIdvListener implements SelectIdvApiListener {
        private SelectIdvListener() {
        }

        @Override
        public void onIdvSelected(String cardId, SelectIdvResponseApp ptIdVerificationResponse) {
            Logger.debug(TAG, "onSuccess()");
            CardInfoVO cardInfo = SpayCardManager.getInstance().getCardInfo(cardId);
            if (cardInfo != null) {
                // A non-negative count goes up by one, so 2 becomes 3. A negative count, such as
                // the -1 that onFail writes, is passed on unchanged.
                int selectionRetryCount = cardInfo.idvRequestCount;
                if (selectionRetryCount >= 0) {
                    selectionRetryCount++;
                }

                PaymentOperationDbUpdater.getInstance().updateIdvSelection(cardId, ptIdVerificationResponse
                        , selectionRetryCount, SelectIdvCommand.this.cardId);
            } else {
                Logger.debug(TAG, "No update");
            }
            // The success response is sent whether or not the card was found and updated.
            sendSuccessResponse(ptIdVerificationResponse, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onFail(String cardId, ErrorCode2 errorCode) {
            Logger.debug(TAG, "onError() errorCode : " + errorCode);
            if (handleCommonError(errorCode)) {
                return;
            }
            // The count is reset to -1 only when the card exists and the error is one of the three
            // retry, selection or expiry codes; both branches send the same fail response.
            if (SpayCardManager.getInstance().getCardInfo(cardId) != null
                    && (errorCode == ErrorCode2.ERROR_IDV_DATA_RETRYEXCEDED
                    || errorCode == ErrorCode2.ERROR_IDV_DATA_SELECTION_EXCEEDED
                    || errorCode == ErrorCode2.ERROR_IDV_DATA_EXPIRED_AND_SELECTION_EXCEEDED)) {
                SpayCardManager.getInstance().updateIdvSelectionCount(cardId, -1);
                sendFailResponse(errorCode, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
            } else {
                sendFailResponse(errorCode, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
            }
        }
    }
}
