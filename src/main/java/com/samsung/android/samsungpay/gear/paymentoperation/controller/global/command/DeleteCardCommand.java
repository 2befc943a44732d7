/*
 * Deletes a card through the transaction layer and reports the outcome. The command is its own
 * delete listener: it is passed to both deleteCard and updateOperationStatus and gets
 * onDeleteSuccess or onDeleteError back. setParams must run first to set the card id. On success
 * the command notifies listeners, updates the stored token status and sends an empty response. On
 * error it sends an error response unless the shared handler took care of it.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.DeleteCardListener;

import java.util.Objects;

import unnamed.Logger4;
import unnamed.ErrorCode2;

class DeleteCardCommand extends GlobalBaseCommand implements DeleteCardListener {
    public static final String TAG = "DeleteCardCommand";
    public final SpayCardManager cardManager = SpayCardManager.getInstance();
    public final PaymentOperationDbUpdater dbUpdater = PaymentOperationDbUpdater.getInstance();
    public final PushEventNotifier pushNotifier = PushEventNotifier.getInstance();
    public String cardId;

    @Override
    public boolean isSupported(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.DELETE_CARD;
    }

    @Override
    public Object doExecute() {
        PtResultCode code = paymentTransaction.deleteCard(this.cardId, this);
        Logger4.debug(TAG, "deleteCard, resultCode = " + code);
        return code.getCode();
    }

    @Override
    public Object processWithResponse(Object result) {
        // Uses this command as the listener, so results of the status update also arrive in
        // onDeleteSuccess or onDeleteError.
        PtResultCode code = paymentTransaction.updateOperationStatus(getStatus(), result, this);
        Logger4.debug(TAG, "processCommandWithResponse, resultCode = " + code);
        return code.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // Only objects[0] is read, and it must be a non-null CardInfoVO; only its card id is kept.
        Objects.requireNonNull(objects[0], "It is not expected that CardInfoVO is null");
        this.cardId = ((CardInfoVO) objects[0]).cardId;
    }

    @Override
    public void onDeleteSuccess(String cardId, PtTokenStatus status) {
        Logger4.debug(TAG, "onSuccess()");
        // The card may already be gone locally; that case still counts as a successful delete.
        CardInfoVO cardInfo = cardManager.findCardInfo(cardId);

        if (cardInfo == null) {
            Logger4.debug(TAG, "DeleteCardCallBackApp : cardInfo is null. Treat as deleted");
        } else {
            // An unknown status is reported to listeners as 600
            int notifiedStatus = status == PtTokenStatus.UNKNOWN ? 600 : status.getValue();
            pushNotifier.notifyCardDeleted(cardInfo.cardId, notifiedStatus, cardInfo.cardName, false);
            // The database gets the raw status value; 600 is used only for the notification, so an
            // UNKNOWN status is stored as its own value.
            dbUpdater.updateTokenStatus(cardInfo.cardId, status.getValue());
        }
        // The response is sent, with no payload, whether or not the card was found.
        sendResponse(null, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
    }

    @Override
    public void onDeleteError(String cardId, ErrorCode2 errorCode, PtTokenStatus status) {
        Logger4.debug(TAG, "onError() errorCode : " + errorCode);
        // When the shared handler reports the error as handled, no further response is sent from
        // here; otherwise the error code is returned to the caller.
        if (handleCommonError(errorCode)) {
            return;
        }
        sendErrorResponse(errorCode, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
    }
}
