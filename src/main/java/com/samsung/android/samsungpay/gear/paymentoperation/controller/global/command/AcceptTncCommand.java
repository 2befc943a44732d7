/*
 * Asks the payment transaction layer to provision a token for a card once the user has accepted or
 * declined the terms, then finishes the command once the result comes back. setParams must run
 * before doExecute, which sends the card id and acceptance flag. onProvisionTokenResult writes the
 * token and identity-verification data to the card database and may push a status notification. It
 * then starts a timer and registers cardArtReceiver, and the response is sent once, from
 * completeCardArt, when the logo card art broadcast arrives or the timeout fires.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.ProvisionTokenResultApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command.listener.BaseSimpleListener;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdaterUtil;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtProvisionTokenResult;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenStatus;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.PropertyStore2;
import unnamed.Logger4;
import unnamed.WpLogger;

class AcceptTncCommand extends GlobalBaseCommand {
    public static final String TAG = "AcceptTncCommand";
    /**
     * Each command has its own receiver: onProvisionTokenResult registers it and completeCardArt
     * unregisters it.
     */
    public CardArtBroadCastReceiver cardArtReceiver = new CardArtBroadCastReceiver();
    public final PaymentOperationDbUpdater dbUpdater = PaymentOperationDbUpdater.getInstance();
    public final SpayCardManager cardManager = SpayCardManager.getInstance();
    public String cardId;
    public boolean accepted;
    public PushEventNotifier pushNotifier = PushEventNotifier.getInstance();

    @Override
    public boolean isSupported(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.ACCEPT_TNC;
    }

    @Override
    public Object doExecute() {
        BaseSimpleListener listener = new BaseSimpleListener(TAG, this);
        // The returned code only says whether the request was issued; the provisioning outcome
        // comes later through the listener, which is built with this command.
        PtResultCode code = paymentTransaction.provisionToken(cardId, accepted, listener);
        Logger4.debug(TAG, "acceptTnC, resultCode = " + code);
        return code.getCode();
    }

    @Override
    public Object processWithResponse(Object result) {
        BaseSimpleListener listener = new BaseSimpleListener(TAG, this);
        // Hands an externally supplied result to the transaction layer under the ACCEPT_TNC
        // status, again reporting only the immediate result code.
        PtResultCode code = paymentTransaction.updateOperationStatus(getStatus(), result, listener);
        Logger4.debug(TAG, "processCommandWithResponse, resultCode = " + code);
        return code.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // Expects exactly two values: [0] the card id as a String and [1] the acceptance flag as a
        // Boolean; a wrong type throws ClassCastException and a null flag throws
        // NullPointerException on unboxing.
        if (objects.length != 2) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 2");
        }
        this.cardId = (String) objects[0];
        this.accepted = (Boolean) objects[1];
    }

    @Override
    public void onProvisionTokenResult(String cardId, PtProvisionTokenResult ptresult) {
        // On this and the following early returns no timer is started and no response is sent.
        if (ptresult == null) {
            return;
        }

        CardInfoVO cardInfo = cardManager.getCardByEnrollmentId(cardId);
        if (cardInfo == null) {
            return;
        }

        ProvisionTokenResultApp result = Pt2AppConverter.convert(cardId, ptresult);
        if (result == null) {
            return;
        }

        boolean needToBeNotified = false;

        // Stays -1 when the result carries no token, so needToBeNotified stays false.
        int status = -1;
        PtToken tt = ptresult.getToken();
        if (tt != null) {
            status = tt.getTokenStatus().getValue();
            // Notifies only on a change to status 0: token status 0 with stored cardState 700
            // notifies, while stored cardState 0 does not.
            needToBeNotified = (status == 0 && cardInfo.cardState != status);
        }

        // Runs even when the token is null, so the stored card is always passed to the updater
        // once the earlier checks pass.
        dbUpdater.updateCardWithToken(cardInfo, tt);

        PropertyStore2.getInstance().setValidPeerId(WearableProviderManager.getInstance().getId());

        if (result.getIdvInfos() != null) {
            dbUpdater.updateIdvList(result.getIdvInfos(), cardId);
        } else {
            Logger4.debug(TAG, "No Idv case");
            // With no IDV list and a token of UNKNOWN status, the card is stored with status 700,
            // which the log treats as activation pending.
            if (tt != null && tt.getTokenStatus() == PtTokenStatus.UNKNOWN) {
                Logger4.debug(TAG, "no idv case with no token status. so it will be treated as activation pending status");
                dbUpdater.updateTokenStatus(cardId, 700);
            }
        }

        if (needToBeNotified) {
            // tt is non-null here because needToBeNotified can only be set inside the tt != null
            // branch.
            String tempCardBrandString = PaymentOperationDbUpdaterUtil.getCardName(tt.getMetadata(), cardInfo);
            pushNotifier.notifyTokenStatus(cardInfo.cardId, status, tempCardBrandString);
        } else {
            Logger4.debug(TAG, "ProvisionTokenCallback() does not notify becase of state current [" + cardInfo.cardState + "] : get [" + status + "]");
        }

        // Finish when the logo card art arrives or when the timeout expires, whichever comes first
        final Timer timer = new Timer();
        // If no logo broadcast arrives within getTimeoutMillis, the timer thread completes the
        // command with the same result.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                WpLogger.logInfo(TAG, "[PO <<< RESP] image receive waiting timeout");
                completeCardArt(result, timer);
            }
        }, getTimeoutMillis());

        // The receiver is registered after the timer is scheduled, so whichever of the two fires
        // calls completeCardArt with the same timer.
        InnerReceiver receiver = (context, intent) -> handleCardArtBroadcast(result, timer, context, intent);
        cardArtReceiver.register(receiver);
    }

    private void handleCardArtBroadcast(ProvisionTokenResultApp result, Timer timer, Context context, Intent intent) {
        // Only a "data" bundle with actionID 821 and imageType CARD_ART_TYPE_LOGO completes the
        // command; other card-change broadcasts are ignored and the receiver stays registered.
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle != null) {
            int actionId = bundle.getInt("actionID");
            String imageType = bundle.getString("imageType");

            if (actionId == 821 && "CARD_ART_TYPE_LOGO".equals(imageType)) {
                WpLogger.logInfo(TAG, "[PO <<< RESP] image receive success");
                completeCardArt(result, timer);
            }
        }
    }

    public int getTimeoutMillis() {
        // 30sec
        return 30000;
    }

    /**
     * Cancels the pending timeout, detaches the broadcast receiver and sends the result on
     * whichever thread called this: the timer thread or the broadcast delivery thread.
     */
    public void completeCardArt(ProvisionTokenResultApp result, Timer timer) {
        timer.cancel();
        cardArtReceiver.unregister();
        sendResponse(result, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
    }
}
