/*
 * Listens for one local broadcast action and turns each matching notification into a
 * PaymentOperation command. register creates and registers a single receiver instance. onReceive
 * handles only notiType "noCallback": it maps the eStatus extra to an EStatus through statusFor
 * and passes that status and the data extra to executeCommand. statusByAction is a fixed table of
 * action strings to statuses, built once at class load, and an action not in it maps to
 * EStatus.NONE.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

import java.util.ArrayList;

import unnamed.LocalBroadcastHelper;
import unnamed.StringUtils2;
import unnamed.WpLogger;

public class PaymentOperationTriggerReceiver extends BroadcastReceiver {
    /**
     * Set by the first register call, whose null check stops any later call from registering a
     * second receiver.
     */
    public static PaymentOperationTriggerReceiver instance = null;
    /**
     * Ordered list scanned linearly by statusFor. The strings do not always match the EStatus
     * names: VERIFY_IDV maps to VALIDATE_IDV, LOG_DUMP to GET_LOGS and ACC_TOKEN_REFRESHED to
     * SET_JWT_TOKEN.
     */
    public static ArrayList<Pair<String, EStatus>> statusByAction = new ArrayList<>();
    static {
        statusByAction.add(new Pair<>("DATA_RESET", EStatus.DATA_RESET));
        statusByAction.add(new Pair<>("ACC_TOKEN_REFRESHED", EStatus.SET_JWT_TOKEN));
        statusByAction.add(new Pair<>("ENROLL_CARD", EStatus.ENROLL_CARD));
        statusByAction.add(new Pair<>("ENROLL_CARD_REF", EStatus.ENROLL_CARD_REF));
        statusByAction.add(new Pair<>("ACCEPT_TNC", EStatus.ACCEPT_TNC));
        statusByAction.add(new Pair<>("SELECT_IDV", EStatus.SELECT_IDV));
        statusByAction.add(new Pair<>("VERIFY_IDV", EStatus.VALIDATE_IDV));
        statusByAction.add(new Pair<>("REFRESH_IDV", EStatus.REFRESH_IDV));
        statusByAction.add(new Pair<>("DELETE_CARD", EStatus.DELETE_CARD));
        statusByAction.add(new Pair<>("PUSH", EStatus.PROCESS_PUSH_MESSAGE));
        statusByAction.add(new Pair<>("STORE_SIGNATURE", EStatus.REQUEST_STORE_USER_SIGNATURE));
        statusByAction.add(new Pair<>("GET_TOKEN", EStatus.GET_TOKEN_DATA));
        statusByAction.add(new Pair<>("GET_IMPORT_CARD", EStatus.IMPORT_CARDS));
        statusByAction.add(new Pair<>("DELETE_IMPORT_CARD", EStatus.DELETE_IMPORTABLE_CARDS));
        statusByAction.add(new Pair<>("LOG_DUMP", EStatus.GET_LOGS));
        statusByAction.add(new Pair<>("SET_CASH_CARD_PIN", EStatus.SET_PIN));
        statusByAction.add(new Pair<>("REFRESH_CASH_CARD", EStatus.GET_TRANSACTION_DETAILS));
        statusByAction.add(new Pair<>("HELLO", EStatus.HELLO));
        statusByAction.add(new Pair<>("GET_DEVICE_INFO", EStatus.GET_DEVICE_INFO));
        statusByAction.add(new Pair<>("FMM_LOCK_STATUS", EStatus.FMM_LOCK_STATUS));
        statusByAction.add(new Pair<>("STATUS_UPDATED", EStatus.STATUS_UPDATED));
        statusByAction.add(new Pair<>("RECOVER_CASH_CARD", EStatus.RECOVER_CASH_CARD));
        statusByAction.add(new Pair<>("GET_TRANSITION_HISTORY", EStatus.GET_TRANSITION_HISTORY));
        statusByAction.add(new Pair<>("GET_PAYMENT_PRESENTATION_MODE", EStatus.GET_PAYMENT_PRESENTATION_MODE));
        statusByAction.add(new Pair<>("PRIVACY_LOCK_ENABLE", EStatus.PRIVACY_LOCK_ENABLE));
        statusByAction.add(new Pair<>("REFRESH_TOKEN", EStatus.REFRESH_TOKEN_LOCK_STATUS));
        statusByAction.add(new Pair<>("CA_IS_ALIVE", EStatus.CA_IS_ALIVE));
        statusByAction.add(new Pair<>("BYE", EStatus.BYE));
        statusByAction.add(new Pair<>("GET_FUNCTION_LIST", EStatus.GET_FUNCTION_LIST));
        statusByAction.add(new Pair<>("GET_CARD_LIST", EStatus.GET_CARD_LIST));
        statusByAction.add(new Pair<>("DISPOSE_CARD", EStatus.DISPOSE_CARD));
        statusByAction.add(new Pair<>("CHECK_GEAR_PAYMENT_SUPPORTED", EStatus.CHECK_GEAR_PAYMENT_SUPPORTED));
        statusByAction.add(new Pair<>("CHANGE_MST_CONFIG", EStatus.ACC_CHANGE_MST_CONFIG));
    }

    /**
     * Returns the status of the first pair whose string matches action according to
     * StringUtils2.equalString, so with a duplicate key the earlier entry wins. Example: "PUSH"
     * gives PROCESS_PUSH_MESSAGE, while an action not in the table gives NONE.
     */
    public static EStatus statusFor(String action) {
        for (Pair<String, EStatus> info : statusByAction) {
            if(StringUtils2.equalString(action, info.first)) {
                return info.second;
            }
        }
        return EStatus.NONE;
    }

    /**
     * Static and synchronized so that concurrent callers create and register one receiver at most;
     * a later call with a different context does nothing.
     */
    public synchronized static void register(Context context){
        if(instance == null) {
            instance = new PaymentOperationTriggerReceiver();
            // Only broadcasts with this action string reach onReceive, and they arrive through
            // LocalBroadcastHelper rather than the system-wide broadcast.
            IntentFilter intentFilter = new IntentFilter("com.samsung.android.spaycf.action.notification");
            LocalBroadcastHelper.getInstance(context).registerReceiver(instance, intentFilter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WpLogger.logInfo("PaymentOperationTriggerReceiver", "PaymentOperationTriggerReceiver: broadcast received");
        if ((context == null) || (intent == null)) {
            return;
        }
        // notiType decides the handling, and when the extra is missing processing ends after a log
        // line.
        String notiType = intent.getStringExtra("notiType");
        if (notiType == null) {
            WpLogger.logInfo("PaymentOperationTriggerReceiver", "PaymentOperationTriggerReceiver: type not defined");
            return;
        }

        PaymentOperation paymentOperation = PaymentOperation.getInstance();
        // Only "noCallback" runs a command, through executeCommand called without a result
        // listener; any other notiType is just logged.
        if ("noCallback".equals(notiType)) {
            String type = intent.getStringExtra("eStatus");
            String message = intent.getStringExtra("data");
            // A missing or unknown eStatus extra still reaches executeCommand, as EStatus.NONE.
            paymentOperation.executeCommand(statusFor(type), message);
        } else {
            WpLogger.logDebug("PaymentOperationTriggerReceiver", "PaymentOperationTriggerReceiver:type not defined");
        }
    }
}
