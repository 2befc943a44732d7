/*
 * Implements the SolarisInterface entry points by handing each call on to Solaris helpers:
 * preferences, repositories, push handlers, the launcher, the deeplink router and the card
 * utilities. Most methods only forward their arguments. The two with logic are the closed-account
 * card deletion check and the push dispatcher. processPushMessage parses the JSON payload into a
 * SolarisPushData and routes it on its pushOptionType: it usually first sets a refresh flag in
 * SolarisPreferences, then passes the data to a repository or to a newly created
 * SolarisPushHandle. The class holds nothing but its log tag, so it carries nothing from one call
 * to the next.
 */
package com.samsung.android.samsungpay.gear.solaris.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.samsung.android.samsungpay.gear.common.moduleinterface.solaris.SolarisInterface;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CardDeleteDialog;
import unnamed.CardUtils;
import unnamed.DeeplinkRouter;
import com.google.gson.Gson;
import unnamed.Repositories;
import unnamed.SolarisLauncher;
import unnamed.SolarisPreferences;
import unnamed.SolarisPushHandle;
import unnamed.TokenEventLogger;
import unnamed.WpLogger;

@Keep
public class SolarisInterfaceImpl implements SolarisInterface {
    private static final String TAG = SolarisInterfaceImpl.class.getSimpleName();

    @Override
    public void deleteCardIfCardInactive(Activity activity, boolean isRealCardDeleteTriggered) {
        // Acts only when the given activity is the one MediatorHolder reports as current and the
        // preferences report the account as closed; in every other case no dialog is shown.
        if (!MediatorHolder.isCurrentActivity(activity)
                || !SolarisPreferences.getInstance().isAccountClosed()) {
            return;
        }
        SpayCardManager spayCardManager = SpayCardManager.getInstance();
        ArrayList<CardInfoVO> cardInfoVOS = spayCardManager.getCardList();
        // Only the first card in the list is offered for deletion, and an empty list shows no
        // dialog; isRealCardDeleteTriggered reaches the dialog unchanged.
        if (!cardInfoVOS.isEmpty()) {
            CardInfoVO cardInfoVO = cardInfoVOS.get(0);
            CardDeleteDialog.showDeleteConfirm(activity, cardInfoVO, isRealCardDeleteTriggered);
        }
    }

    @Override
    public void setCardEnrollmentId(String cardid) {
        SolarisPreferences.getInstance().setCardEnrollmentId(cardid);
    }

    @Override
    public void getSolarisTransactions() {
        WpLogger.logVerbose(TAG, "getSolarisTransactions");
        SolarisPushHandle solarisPushHandle = new SolarisPushHandle();
        // Passes true with no push data, unlike the option type 80 branch below, which passes
        // false together with the received push data.
        solarisPushHandle.subscribeTransaction(true, null);
    }

    @Override
    public void processPushMessage(JSONObject pushDataJson, String from) {
        // Gson maps the JSON text onto SolarisPushData fields; the switch below needs
        // pushOptionType to be non-null, because switching on a null String throws
        // NullPointerException.
        SolarisPushData pushData = new Gson().fromJson(pushDataJson.toString(), SolarisPushData.class);
        WpLogger.logVerbose(TAG, "processPushMessage " + pushData.pushOptionType);
        String pushOptionType = pushData.pushOptionType;
        switch (pushOptionType) {
            case "01":
                SolarisPreferences.getInstance().setIdentRefresh(true);
                Repositories.getAccountRepository().handlePush(pushData);
                break;

            // Option types 02 and 05 share one branch: they set the person-refresh flag and call
            // handleResultPush rather than handlePush.
            case "02":
            case "05":
                SolarisPreferences.getInstance().setPersonRefresh(true);
                Repositories.getAccountRepository().handleResultPush(pushData);
                break;

            case "03":
                // This log reads pushData.entity.status, so a type 03 payload must carry an entity
                // object; the data then goes first to the account repository and then to
                // onInactivePush.
                WpLogger.logAsVerbose(TAG, "OPTION_TYPE_ACCOUNT_STATUS_CHANGED : " + pushData.entity.status);
                SolarisPreferences.getInstance().setAccRefresh(true);
                Repositories.getAccountRepository().handlePush(pushData);
                SolarisPushHandle solarisPushHandleInactive = new SolarisPushHandle();
                solarisPushHandleInactive.onInactivePush(pushData);
                break;

            case "04":
                Repositories.getCardRepository().emitPushData(pushData);
                break;

            case "06":
                SolarisPreferences.getInstance().setAccRefresh(true);
                SolarisPushHandle solarisPushHandle3 = new SolarisPushHandle();
                solarisPushHandle3.onAccountStatusPush(pushData);
                break;

            case "10":
                SolarisPreferences.getInstance().setAccRefresh(true);
                Repositories.getAccountInfoRepository().handlePush(pushData);
                break;

            case "20":
                Repositories.getBalanceRepository().handlePush(pushData);
                break;

            // Types 40, 50 and 80 each end by calling onBalanceUpdatePush on a separate
            // SolarisPushHandle, after their own handler has run.
            case "40":
                Repositories.getPayoutRepository().handlePushData(pushData);
                SolarisPushHandle solarisPushHandlePayout = new SolarisPushHandle();
                solarisPushHandlePayout.onBalanceUpdatePush(pushData);
                break;

            case "50":
                SolarisPushHandle solarisPushHandle4 = new SolarisPushHandle();
                solarisPushHandle4.onPayoutPush(pushData);
                SolarisPushHandle solarisPushHandleBalance4 = new SolarisPushHandle();
                solarisPushHandleBalance4.onBalanceUpdatePush(pushData);
                break;

            case "80":
                SolarisPushHandle solarisPushHandle5 = new SolarisPushHandle();
                solarisPushHandle5.subscribeTransaction(false, pushData);
                SolarisPushHandle solarisPushHandleBalance5 = new SolarisPushHandle();
                solarisPushHandleBalance5.onBalanceUpdatePush(pushData);
                break;

            case "21":
                SolarisPushHandle solarisPushHandle6 = new SolarisPushHandle();
                solarisPushHandle6.subscribeMessages();
                break;

            case "91":
                SolarisPushHandle solarisPushHandle7 = new SolarisPushHandle();
                solarisPushHandle7.onFraudPush(pushData);
                break;

            case "92":
                // The stored seizure query time is reset to 0 before onSeizurePush runs, so the
                // handler already sees the cleared value.
                SolarisPreferences.getInstance().setPreviousSeizureQueryTime(0L);
                SolarisPushHandle solarisPushHandle8 = new SolarisPushHandle();
                solarisPushHandle8.onSeizurePush(pushData);
                break;

            case "90":
                SolarisPushHandle solarisPushHandle9 = new SolarisPushHandle();
                solarisPushHandle9.subscribePostBoxMessages();
                break;

            case "70":
                SolarisPreferences.getInstance().setAccRefresh(true);
                break;

            case "93":
                SolarisPushHandle solarisPushHandle11 = new SolarisPushHandle();
                solarisPushHandle11.onCreditLineCompletedPush();
                break;

            // Unknown option types are only logged and change no state.
            default:
                WpLogger.logVerbose(TAG, pushData.pushOptionType);
                break;
        }
    }

    @Override
    public Intent getIntentForStartSolarisCard(Context context) {
        // A null context yields a null Intent instead of an exception, so callers must check the
        // result.
        if (context == null) {
            return null;
        }
        return SolarisLauncher.getStartIntent(context);
    }

    @Override
    public void startSolarisCard(Context context) {
        // A null context is ignored without logging.
        if (context == null) {
            return;
        }
        SolarisLauncher.startSolarisCard(context);
    }

    @Override
    public Intent parseDeeplink(Uri linkArgs, Bundle deeplinkParameters) {
        return DeeplinkRouter.resolveDeeplink(linkArgs, deeplinkParameters);
    }

    /**
     * addDummyCard and deleteDummyCard form a pair that forwards to the insert and remove helpers
     * in CardUtils.
     */
    @Override
    public void addDummyCard() {
        CardUtils.insertDummyCard();
    }

    @Override
    public void deleteDummyCard() {
        CardUtils.removeDummyCard();
    }

    @Override
    public void checkInitStep() {
        SolarisLauncher.checkInitStep();
    }

    @Override
    public void vasLoggingOnboarding(String eventId) {
        TokenEventLogger.logEvent(eventId);
    }
}
