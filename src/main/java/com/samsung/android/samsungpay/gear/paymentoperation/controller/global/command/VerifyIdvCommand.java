/*
 * Verifies an IDV entry via paymentTransaction.verifyIdv and applies the result to local card
 * data. setParameters unpacks one VerifyIdvInfoApp and takes the IDV ID from its IdvInfoVO.
 * doExecute then sends both values with the listener, and processCommandWithResponse forwards a
 * later response with that same listener. On success, the listener either refreshes the matching
 * card from a returned token, notifying a change to state 0, or calls updateIdvVerified when no
 * token arrives. On failure, errors that are neither common nor authentication errors go to
 * dbUpdater.handleIdvError.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.VerifyIdvInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdaterUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.VerifyIdvApiListener;

import java.util.Objects;

import unnamed.ErrorCode2;
import unnamed.Logger4;

class VerifyIdvCommand extends GlobalBaseCommand {
    public static final String TAG = VerifyIdvCommand.class.getSimpleName();
    public String idvId;
    public VerifyIdvInfoApp idvInfo;
    /**
     * Both singletons are fetched once, when the command is created, and the listener callbacks
     * share them.
     */
    public final PaymentOperationDbUpdater dbUpdater = PaymentOperationDbUpdater.getInstance();
    public final SpayCardManager cardManager = SpayCardManager.getInstance();
    /**
     * The listener is created at construction, so it exists even before setParameters runs.
     */
    public final VerifyIdvListener listener = new VerifyIdvListener();

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.VALIDATE_IDV;
    }

    @Override
    public Object doExecute() {
        return verifyIdv();
    }

    @Override
    public Object processCommandWithResponse(Object response) {
        PtResultCode ptResult = paymentTransaction.updateOperationStatus(getCommandStatus(), response, listener);
        Logger4.debug(TAG, "processCommandWithResponse, resultCode = " + ptResult);
        return ptResult.getValue();
    }

    @Override
    public void setParameters(Object[] objects) {
        // These locals shadow the fields of the same name. The idvInfo field is assigned before
        // the IdvInfoVO null check, so a failure there leaves the new idvInfo paired with the
        // previous idvId.
        String idvId = null;
        VerifyIdvInfoApp idvInfo;

        if (objects.length != 1) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 1");
        }

        // The checks run in order: length, non-null, type, then a non-null IdvInfoVO. Each one
        // throws before idvId is set.
        Objects.requireNonNull(objects[0], "It is not expected that VerifyIdvInfoApp is null");

        if (!(objects[0] instanceof VerifyIdvInfoApp)) {
            throw new IllegalArgumentException("wrong object has input, 1st param should be VerifyIdvInfoApp");
        }

        idvInfo = (VerifyIdvInfoApp) objects[0];
        this.idvInfo = idvInfo;

        IdvInfoVO idvInfoVO = idvInfo.getIdvInfo();

        Objects.requireNonNull(idvInfoVO, "It is not expected that IdvInfoVO is null");

        idvId = idvInfoVO.idvId;

        this.idvId = idvId;
    }

    @Override
    public boolean isAvailableStatus(PaymentOperationStatus.EStatus currentStatus) {
        return true;
    }

    private Object verifyIdv() {
        PtResultCode ptResult = paymentTransaction.verifyIdv(idvId, idvInfo, listener);
        Logger4.debug(TAG, "verifyIdv, resultCode = " + ptResult);

        return ptResult.getValue();
    }

    public class VerifyIdvListener implements VerifyIdvApiListener {
        private VerifyIdvListener() {}

        @Override
        public void onSuccess(String idvId, PtToken ptToken) {
            Logger4.debug(TAG, "VerifyIdvListener onSuccess");

            if (ptToken != null) {

                // The lookup uses the idvId passed to the callback, not the field set in
                // setParameters.
                CardInfoVO cardInfo = cardManager.getCardInfo(idvId);
                if (cardInfo != null) {
                    // For example, a stored state of 3 with a new state of 0 notifies. A stored 0
                    // with a new 0, or a stored 0 with a new 2, does not.
                    int newState = ptToken.getStatus().getValue();
                    // notify only when the new state is 0 and differs from the stored one
                    boolean isChanged = newState == 0 && cardInfo.cardState != newState;

                    // isChanged is computed from cardInfo before this update runs. The token is
                    // stored whether or not the state changed.
                    dbUpdater.updateCardWithToken(cardInfo, ptToken);

                    if (isChanged) {
                        String name = PaymentOperationDbUpdaterUtil.getCardName(ptToken.getTokenInfo(), cardInfo);
                        PushEventNotifier.getInstance().notifyStatusChanged(cardInfo.cardId, newState, name);
                    } else {
                        Logger4.debug(TAG, "VerifyIdvListener() does not notify because of state " +
                                "current [" + cardInfo.cardState + "] : get [" + newState + "]");
                    }

                } else {
                    // A missing card still ends in the success response below, with nothing
                    // written.
                    Logger4.debug(TAG, "VerifyIdv() : no data found by Id");
                }
            } else {
                // With no token, only updateIdvVerified is called, for the callback's ID.
                dbUpdater.updateIdvVerified(idvId);
            }

            // Every success path reaches this single response, whatever happened to the database.
            sendSuccessResponse(null, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onFail(String idvId, ErrorCode2 errorCode, PtToken ptToken) {
            Logger4.error(TAG, "VerifyIdvListener onFail() errorCode - " + errorCode);

            // When the base class handles the error, the method returns here and sends no fail
            // response of its own.
            if (handleCommonError(errorCode)) {
                return;
            }

            if (errorCode == ErrorCode2.ERROR_JWT_TOKEN_INVALID
                    || errorCode == ErrorCode2.ERROR_JWT_TOKEN_MISSING
                    || errorCode == ErrorCode2.ERROR_NO_AUTHINFO_ON_WEARABLE) {
                // authentication errors do not count as a retry
                sendFailResponse(errorCode, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
            } else {
                Logger4.error(TAG, "VerifyIdvListener() : update retry count");
                // Every other error goes to handleIdvError before the same fail response is sent.
                dbUpdater.handleIdvError(idvId, errorCode);
                sendFailResponse(errorCode, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
            }
        }
    }
}
