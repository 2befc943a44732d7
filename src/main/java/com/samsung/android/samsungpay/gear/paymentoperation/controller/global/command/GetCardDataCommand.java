/*
 * Fetches one token's data by token id and, on success, reconciles it with the locally stored
 * card. The listener reads the FPAN last4 value from the token metadata and looks up the stored
 * card by token id. It may then send a card-status-changed push and starts a DbUpdateJob that
 * writes the token into the stored card. Finally it sends the last4 value as the success result.
 * Errors go to handleError, and doExecute returns only the immediate result code of
 * paymentTransaction.getCard.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.AbstractJobObject;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdaterUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetCardListener;

import unnamed.ErrorCode2;
import unnamed.Logger4;

class GetCardDataCommand extends GlobalBaseCommand {
    public static final String logTag = GetCardDataCommand.class.getSimpleName();

    /**
     * Both singletons are captured at construction; the static accessors below let the inner
     * listener reach them.
     */
    public final SpayCardManager cardManager = SpayCardManager.getInstance();
    public final PushEventNotifier pushNotifier = PushEventNotifier.getInstance();
    public String tokenId;
    public GetCardListenerImpl listener;

    public static String getLogTag() {
        return logTag;
    }

    public static SpayCardManager getCardManager(GetCardDataCommand callee) {
        return callee.cardManager;
    }

    public static PushEventNotifier getPushNotifier(GetCardDataCommand callee) {
        return callee.pushNotifier;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_TOKEN_DATA;
    }

    @Override
    public boolean supportsStatus(PaymentOperationStatus.EStatus statusToCompare) {
        return true;
    }

    @Override
    public void setArguments(Object[] paramList) {
        // There is no length check: an empty array throws ArrayIndexOutOfBoundsException here, and
        // extra elements are ignored.
        this.tokenId = (String) paramList[0];
        this.listener = new GetCardListenerImpl();
    }

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.getCard(this.tokenId, this.listener);
        Logger4.debug(logTag,"getCardData, resultCode = " + resultCode);

        return resultCode.getValue();
    }

    public class GetCardListenerImpl implements GetCardListener {
        private GetCardListenerImpl() {}

        @Override
        public void onSuccess(String paymentDataId, PtToken token) {
            Logger4.debug(getLogTag(), "onSuccess()");

            // This stays null when the token, its metadata or its FPAN info is null, or when last4
            // is empty; sendSuccess then reports null.
            String last4FpanId = null;
            if (token == null) {
                Logger4.error(getLogTag(), "CardDataListener - token is null");
            } else {
                if (token.getMetadata() != null) {
                    if ((token.getMetadata().getFpanInfo() != null) && (!TextUtils.isEmpty(token.getMetadata().getFpanInfo().getLast4()))) {
                        last4FpanId = token.getMetadata().getFpanInfo().getLast4();
                    }
                }

                String tokenId = token.getTokenId();
                // A null token id skips the lookup, the push and the DB update, but success is
                // still sent.
                if (tokenId != null) {
                    CardInfoVO cardInfoVO = getCardManager(GetCardDataCommand.this)
                            .getCardByTokenId(tokenId);
                    if (cardInfoVO == null) {
                        Logger4.error(getLogTag(),"CardDataListener - no data found by tokenId = " + tokenId);
                    } else {
                        // Example: token status code 0 with stored cardState 400 sets sendPush.
                        // Code 0 with stored state 200, or code 300 with stored state 400, leaves
                        // it false.
                        int cardState = token.getTokenStatus().getCode();
                        boolean sendPush = false;
                        if (cardState == 0) {
                            if (cardInfoVO.cardState == 100 || cardInfoVO.cardState == 400 || cardInfoVO.cardState == 700) {
                                sendPush = true;
                            }
                        }

                        if (sendPush) {
                            Logger4.debug(getLogTag(), "Card name : " + cardInfoVO.cardName);

                            // The push goes out only when the stored state differs from the new
                            // code. The card name is built by PaymentOperationDbUpdaterUtil from
                            // the token metadata and the stored card.
                            if (cardInfoVO.cardState != cardState) {
                                getPushNotifier(GetCardDataCommand.this)
                                        .notifyCardStatusChanged(cardInfoVO.cardId, cardState, PaymentOperationDbUpdaterUtil.getCardName(token.getMetadata(), cardInfoVO));
                            }

                            Logger4.debug(getLogTag(),"GetCardListener - onSuccess(). Send push notification (from : " + cardInfoVO.cardState + " to : " + cardState + ")");
                        }

                        // The update job is started for every card found, whether or not a push
                        // was sent, and always before sendSuccess is called.
                        new DbUpdateJob(cardInfoVO, token)
                                    .start();
                    }
                }
            }

            sendSuccess(last4FpanId, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onError(String paymentDataId, ErrorCode2 errorCode) {
            Logger4.debug(getLogTag(), "onError() errorCode : " + errorCode);

            // Errors skip the DB and push steps entirely and pass only the code to handleError.
            handleError(errorCode);
        }
    }


    /**
     * Static, so it holds no reference to the command; it captures the card and token so the
     * update runs from the job instead of inside the callback.
     */
    public static class DbUpdateJob extends AbstractJobObject {
        public final CardInfoVO card;
        public final PtToken token;

        private DbUpdateJob(CardInfoVO card, PtToken token) {
            this.card = card;
            this.token = token;
        }

        @Override
        public void doJob() {
            // The updater instance is fetched when the job runs, not when the job is built.
            PaymentOperationDbUpdater.getInstance()
                .updateCardWithToken(this.card, this.token);
        }
    }
}
