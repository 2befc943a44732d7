/*
 * Broadcast receiver that watches NFC field and listen broadcasts and NFC transaction events, and
 * can switch the default card automatically when a tap seems to have failed. All state lives in
 * static volatile fields, so every receiver instance shares one analysis window. onReceive sends
 * transaction events to handleTransaction and every other action to handleNfcAction. Field-on and
 * listen-activated events open a window through initAutoSelect, which posts a manual trigger 1300
 * ms later that re-enters handleNfcAction. Closing events then apply either the field-event count
 * rule or the no-transaction-within-1200-ms rule, and switch cards through PaymentManager.
 * Progress UI is driven by local broadcasts.
 */
package com.samsung.android.samsungpay.gear.china.app.fw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.app.CardActivity;

import unnamed.AppContextHolder;
import unnamed.ApduParser;
import unnamed.AppLog;
import unnamed.AuthManager;
import unnamed.CardFinder;
import unnamed.CardInfo2;
import unnamed.CardSettings;
import unnamed.CardType;
import unnamed.DeviceUtils;
import unnamed.LocalBroadcaster;
import unnamed.PaymentCallbacks;
import unnamed.PaymentManager;
import unnamed.ReminderNotifier;

public class AutoSelect extends BroadcastReceiver {
    /**
     * Time of the first transaction event since hciEventFlag was last cleared. initAutoSelect
     * clears the flag only after more than 5000 ms have passed since this time.
     */
    public static volatile long hciEventTime;
    /**
     * Start of the current analysis window. handleNfcAction restarts the window once it is older
     * than 6000 ms, and handleNoHciEvent acts only once it is older than 1200 ms.
     */
    public static volatile long initTime;
    /**
     * Starts at 1 and grows by one per closing event in handleFieldEvent. Starting from 1, the
     * fifth call finds the count at 5 and switches cards.
     */
    public static volatile int fieldSignalCount = 1;
    /**
     * Becomes false only when a transaction reports an amount of zero or less. handleNoHciEvent
     * then skips switching.
     */
    public static volatile boolean hasPositiveAmount = true;
    /**
     * Set from outside through setDialogShowing. While it is false, handleNfcAction may start
     * CardActivity and broadcasts the progress-show action.
     */
    public static volatile boolean isDialogShowing = false;
    public static volatile long userSwitchTime;
    /**
     * True from the PaymentManager request until either callback clears it on the main thread.
     * While it is set, NFC actions are ignored.
     */
    public static volatile boolean isAutoSwitching = false;
    public static volatile boolean isAnalysisStart = false;
    public static volatile boolean hciEventFlag = false;
    /**
     * Once set, further NFC actions are ignored until the 6000 ms window expiry resets it in
     * handleNfcAction.
     */
    public static volatile boolean isFinish = false;
    public static volatile boolean autoSelectHint = false;

    public static boolean setAutoSwitching(boolean autoSwitching) {
        isAutoSwitching = autoSwitching;
        return autoSwitching;
    }

    public static void resetState(AutoSelect select) {
        select.reset();
    }

    public static void updateAutoSwitching(boolean autoSwitching) {
        isAutoSwitching = autoSwitching;
    }

    /**
     * Does nothing for an empty aid or one that is already current. Otherwise it marks a switch as
     * in progress and asks PaymentManager to make the aid the default card with the AUTO_SELECT
     * type.
     */
    public final void autoSwitchDefaultCard(final String aid) {
        if (TextUtils.isEmpty(aid)) {
            AppLog.debug("AutoSelect", " aid is empty");
        } else if (TextUtils.equals(CardSettings.getInstance().getCurrentAid(), aid)) {
            AppLog.debug("AutoSelect", " aid = " + aid + " is default card~ ");
        } else {
            isAutoSwitching = true;
            AppLog.debug("AutoSelect", "autoSwitchDefaultCard aid = " + aid);
            PaymentManager.setDefaultCard(aid, true, PaymentManager.PaymentType.AUTO_SELECT, new PaymentCallbacks.PaymentResultCallback() {
                @Override
                public void onFail(final int resultCode, final String resultMessage) {
                    AppLog.debug("AutoSelect", "autoSwitchDefaultCard onFail; resultCode = " + resultCode + "; resultMessage = " + resultMessage);
                    // Both callbacks post to the main looper, so the flag reset and the broadcasts
                    // run on the main thread, not on the payment callback's thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AutoSelect.setAutoSwitching(false);
                            AutoSelect.sendLocalBroadcast("ACTION_AUTO_SELECT_PROGRESS_DISMISS");
                        }
                    });
                }

                @Override
                public void onSuccess(Object obj) {
                    AppLog.debug("AutoSelect", "autoSwitchDefaultCard onSuccess!");
                    CardSettings.getInstance().setCurrentAid(aid);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AutoSelect.setAutoSwitching(false);
                            AppLog.debug("AutoSelect", "isFinish = " + AutoSelect.isFinish);
                            // The progress is dismissed at once when the window is finished, and
                            // otherwise with a delay. reset() then clears the counters for the
                            // next window.
                            AutoSelect.sendLocalBroadcast(AutoSelect.isFinish ? "ACTION_AUTO_SELECT_PROGRESS_DISMISS" : "ACTION_AUTO_SELECT_PROGRESS_DISMISS_DELAY");
                            AutoSelect.this.reset();
                        }
                    });
                }
            });
        }
    }

    /**
     * A reminder needs four things: reminders supported, reminders on, balance below the reminder
     * threshold, and no reminder already shown today. For example, with a threshold of 1000, a
     * balance of 950 and the last reminder yesterday, the reminder is shown. If no card matches
     * the aid, the reminder time is not saved, so a later event can try again.
     */
    public final void checkBalanceReminder(Context context, final String aid, final Integer balance) {
        if (balance == null) {
            AppLog.warn("AutoSelect", "invalid balance");
            return;
        }
        // The time is taken before the asynchronous card lookup, so the saved reminder time is the
        // one that passed the same-day check.
        final long currentTimeMillis = System.currentTimeMillis();
        if (!CardSettings.getInstance().isBalanceReminderSupported(aid) || !CardSettings.getInstance().isBalanceReminderOn(aid) || balance.intValue() >= CardSettings.getInstance().getReminderBalance(aid) || DeviceUtils.isSameDay(currentTimeMillis, CardSettings.getInstance().getLastReminderTime(aid))) {
            AppLog.debug("AutoSelect", "conditions not satisfied for reminder balance");
        } else {
            CardFinder.getInstance().findCard(new CardFinder.CardFinderCallback() {
                @Override
                public void onResult(CardInfo2 cardInfo2) {
                    if (cardInfo2 != null) {
                        ReminderNotifier.showBalanceReminder(context, aid, cardInfo2.getName());
                        CardSettings.getInstance().setLastReminderTime(aid, currentTimeMillis);
                        return;
                    }
                    AppLog.warn("AutoSelect", "not match card");
                }
            }, aid);
        }
    }

    public static String getDefaultAid() {
        // Returns the first entry, or an empty string when there are no entries. An empty string
        // makes autoSwitchDefaultCard a no-op.
        String[] aids = CardSettings.getInstance().getDefaultAids();
        return aids.length > 0 ? aids[0] : "";
    }

    public final String getFirstAid() {
        String[] aids = CardSettings.getInstance().getFirstAids();
        return aids.length > 0 ? aids[0] : "";
    }

    /**
     * Tries the first aid before the default aid. If the first aid is already current, it switches
     * to the default and ends the window through isFinish. Either way the counters reset.
     */
    public final void handleFieldEvent(String currentAid) {
        if (fieldSignalCount >= 5) {
            AppLog.debug("AutoSelect", "field event count more than USER_TRY_SWIPE_CARD_COUNT, auto switch.");
            String firstAid = getFirstAid();
            String defaultAid = getDefaultAid();
            if (!TextUtils.equals(firstAid, currentAid)) {
                autoSwitchDefaultCard(firstAid);
            } else {
                autoSwitchDefaultCard(defaultAid);
                isFinish = true;
            }
            reset();
            return;
        }
        fieldSignalCount++;
    }

    /**
     * While auto-select is on, three checks come first. A stale window is restarted. Events are
     * dropped during a switch, after the window has finished, or within 5000 ms of a user switch.
     * With auto-select off, the code can still start CardActivity before returning.
     */
    public final void handleNfcAction(Context context, String action) {
        int actionCode;
        boolean autoSelectOn = CardSettings.getInstance().isAutoSelectSupported() && CardSettings.getInstance().isAutoSelectOn();
        if (autoSelectOn) {
            if (System.currentTimeMillis() - initTime > 6000) {
                initAutoSelect(context);
                isFinish = false;
                AppLog.debug("AutoSelect", "timeout , init");
            }
            if (isAutoSwitching) {
                AppLog.debug("AutoSelect", "isAutoSwitching , return");
                sendLocalBroadcast("ACTION_AUTO_SELECT_PROGRESS_REMOVE_DELAY");
                return;
            } else if (isFinish) {
                AppLog.debug("AutoSelect", "isFinish , return");
                sendLocalBroadcast("ACTION_AUTO_SELECT_PROGRESS_DISMISS");
                return;
            } else if (System.currentTimeMillis() - userSwitchTime < 5000) {
                AppLog.debug("AutoSelect", "USER_SWITCH_HOLD_TIME , return");
                return;
            }
        }
        // If no dialog is showing and an NFC app is in front, the event is dropped even when
        // auto-select is on.
        if (!isDialogShowing) {
            if (!DeviceUtils.isNfcAppOnTop(context)) {
                AppLog.debug("AutoSelect", "activity not running");
                startCardActivity(context);
            } else {
                AppLog.debug("AutoSelect", "isDialogShow is false, top is NFC app");
                return;
            }
        }
        if (!autoSelectOn) {
            AppLog.debug("AutoSelect", "auto select is off");
            return;
        }
        if (!isDialogShowing) {
            sendLocalBroadcast("ACTION_AUTO_SELECT_PROGRESS_SHOW");
        }
        String aid = CardSettings.getInstance().getCurrentAid();
        // Codes 0 and 1 open a window. Codes 2, 3 and 4 close it for evaluation. Any other action
        // maps to -1 and does nothing past the steps above.
        switch (action) {
            case "com.android.nfc_extras.action.RF_FIELD_ON_DETECTED":
                actionCode = 0;
                break;
            case "com.android.nfc_extras.action.SE_LISTEN_ACTIVATED":
                actionCode = 1;
                break;
            case "com.android.nfc_extras.action.SE_LISTEN_DEACTIVATED":
                actionCode = 2;
                break;
            case "com.samsung.android.samsungpay.gear.action_trigger_manually":
                actionCode = 4;
                break;
            case "com.android.nfc_extras.action.RF_FIELD_OFF_DETECTED":
                actionCode = 3;
                break;
            default:
                actionCode = -1;
                break;
        }
        if (actionCode == 0 || actionCode == 1) {
            // Field or listen activation starts a new analysis window
            if (!isAnalysisStart) {
                AppLog.debug("AutoSelect", "not start, init");
                initAutoSelect(context);
            }
            sendLocalBroadcast("ACTION_AUTO_SELECT_PROGRESS_REMOVE_DELAY");
        } else if (actionCode == 2 || actionCode == 3 || actionCode == 4) {
            AppLog.debug("AutoSelect", "aid: " + aid + ", fieldSignalCount: " + fieldSignalCount + ", isAnalysisStart: " + isAnalysisStart + ", hciEventTriggerFlag: " + hciEventFlag);
            // The aid decides which rule applies: counting field events, or waiting for a
            // transaction event.
            if (DeviceUtils.useFieldEventCount(aid)) {
                handleFieldEvent(aid);
            } else {
                handleNoHciEvent(aid);
            }
            sendLocalBroadcast("ACTION_AUTO_SELECT_PROGRESS_DISMISS_DELAY");
        }
    }

    /**
     * A count above 1 or a transaction event already seen means the tap worked, so only reset
     * runs. Example: the window opens at 0 ms and field-off arrives at 500 ms, so the method
     * returns without reset and the window stays open. The trigger at 1300 ms is past 1200 ms, so
     * the default aid is chosen, or the first aid if the default is current.
     */
    public final void handleNoHciEvent(String currentAid) {
        if (fieldSignalCount <= 1 && !hciEventFlag) {
            if (isAnalysisStart && System.currentTimeMillis() - initTime > 1200) {
                AppLog.debug("AutoSelect", "no HCI event within HCI_EVENT_WAIT_TIME.");
                // A non-positive amount returns without reset, so the window stays open until it
                // expires.
                if (!hasPositiveAmount) {
                    return;
                }
                String firstAid = getFirstAid();
                String defaultAid = getDefaultAid();
                if (!TextUtils.equals(defaultAid, currentAid)) {
                    autoSwitchDefaultCard(defaultAid);
                } else {
                    autoSwitchDefaultCard(firstAid);
                    isFinish = true;
                }
            } else {
                return;
            }
        }
        reset();
    }

    /**
     * Reads the AID and data extras as hex. One fixed AID value is mapped to another before the
     * card type is looked up. Events that count as transactions record the transaction time,
     * update the flags and the display, check for a reminder, and make the aid current.
     */
    public final void handleTransaction(final Context context, Intent intent) {
        byte[] aidBytes = intent.getByteArrayExtra("android.nfc.extra.AID");
        byte[] eventData = intent.getByteArrayExtra("android.nfc.extra.DATA");
        String aidHex = ApduParser.toHex(aidBytes);
        AppLog.debug("AutoSelect", "strAID=" + aidHex + ", strData=" + ApduParser.toHex(eventData));
        if ("A00000063201010502002900FFFFFFFF".equals(aidHex)) {
            aidHex = "A0000000035350415930315348540002";
        }
        final String aid = aidHex;
        CardType cardType = CardType.fromAid(aid);
        if (shouldIgnoreTransit(eventData, aid, cardType)) {
            return;
        }
        if (ApduParser.isTransactionEvent(cardType, eventData)) {
            // Only the first event sets the time, so the 5000 ms expiry counts from that first
            // event.
            if (!hciEventFlag) {
                hciEventTime = System.currentTimeMillis();
                hciEventFlag = true;
            }
            final Integer amount = ApduParser.getAmount(cardType, eventData);
            final Integer balance = ApduParser.getBalance(cardType, eventData);
            AppLog.secure("AutoSelect", "transaction amount=" + amount + ", balance=" + balance);
            updateAmountFlag(amount);
            showTransactionInfo(context, amount, balance);
            checkBalanceReminder(context, aid, balance);
            CardSettings.getInstance().setCurrentAid(aid);
        }
    }

    /**
     * Keeps hciEventFlag when a transaction was seen within the last 5000 ms, so a recent tap
     * still stops a switch. The 1300 ms trigger falls just after the 1200 ms wait that
     * handleNoHciEvent checks.
     */
    public final void initAutoSelect(final Context context) {
        if (System.currentTimeMillis() - hciEventTime > 5000) {
            hciEventFlag = false;
        }
        initTime = System.currentTimeMillis();
        isAnalysisStart = true;
        fieldSignalCount = 1;
        hasPositiveAmount = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AutoSelect.this.triggerAutoSelectAnalysis(context);
            }
        }, 1300L);
    }

    /**
     * Records the time of a user card switch. handleNfcAction ignores NFC actions for 5000 ms
     * after it.
     */
    public static void onDefaultCardSet() {
        userSwitchTime = System.currentTimeMillis();
    }

    /**
     * Returns true to ignore the event for invalid input or an unknown card type. It also ignores
     * the LNTMOT_V2 and BJMOT types when the first data byte is not 2, and a byte of 1 also ends
     * the window. For SHMOT it ignores codes that start with "03" or equal "0201". Every other
     * case returns false.
     */
    public final boolean shouldIgnoreTransit(byte[] eventData, String aid, CardType cardType) {
        String message;
        if (eventData == null || TextUtils.isEmpty(aid) || CardType.TRANSIT_CARD_TYPE_UNKNOWN.equals(cardType)) {
            message = "invalid parameter, not transit transaction event";
        } else if ((!CardType.TRANSIT_CARD_TYPE_LNTMOT_V2.equals(cardType) && !CardType.TRANSIT_CARD_TYPE_BJMOT.equals(cardType)) || eventData[0] == 2) {
            if (CardType.TRANSIT_CARD_TYPE_SHMOT.equals(cardType)) {
                String code = ApduParser.getTransactionCode(cardType, eventData);
                if (code == null || (!code.startsWith("03") && !"0201".equals(code))) {
                    return false;
                }
                message = "no transit transaction event";
            } else {
                return false;
            }
        } else {
            if (eventData[0] == 1) {
                isFinish = true;
            }
            message = "Ignore Useless EVT_TRANSACTION of " + cardType.name();
        }
        AppLog.debug("AutoSelect", message);
        return true;
    }

    /**
     * Needs both values and mobile authentication. When auto-select is on and no NFC app is in
     * front, it starts CardActivity. The amount and balance are broadcast 800 ms later on the main
     * thread.
     */
    public final void showTransactionInfo(Context context, final Integer amount, final Integer balance) {
        if (amount != null && balance != null) {
            if (!AuthManager.getInstance().isMobileAuthenticated()) {
                AppLog.debug("AutoSelect", "showTransactionInfoToast need mobile auth first");
                return;
            }
            if (CardSettings.getInstance().isAutoSelectSupported() && CardSettings.getInstance().isAutoSelectOn()) {
                if (DeviceUtils.isNfcAppOnTop(context)) {
                    AppLog.debug("AutoSelect", "top is NFC app");
                } else {
                    AppLog.debug("AutoSelect", "startActivity to show transaction info");
                    startCardActivity(context);
                }
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("action_show_transation_info");
                    intent.putExtra("extra_amount", amount.intValue());
                    intent.putExtra("extra_balance", balance.intValue());
                    LocalBroadcaster.getInstance(AppContextHolder.getContext()).send(intent);
                }
            }, 800L);
        } else {
            AppLog.warn("AutoSelect", "invalid amount or balance");
        }
    }

    public final void startCardActivity(Context context) {
        if (!AuthManager.getInstance().isMobileAuthenticated()) {
            AppLog.debug("AutoSelect", "startCardActivity need mobile auth first");
            return;
        }
        Intent intent = new Intent(context, CardActivity.class);
        // A context that is not an activity can only start an activity with
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK replaces any existing task for the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("START_FROM", "AutoSelect");
        context.startActivity(intent);
    }

    public static void sendLocalBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcaster.getInstance(AppContextHolder.getContext()).send(intent);
    }

    public static void setDialogShowing(boolean showing) {
        isDialogShowing = showing;
    }

    public final void triggerAutoSelectAnalysis(Context context) {
        AppLog.debug("AutoSelect", "triggerAutoSelectAnalysisManually");
        handleNfcAction(context, "com.samsung.android.samsungpay.gear.action_trigger_manually");
    }

    /**
     * A null amount leaves hasPositiveAmount unchanged but still ends the window. With auto-select
     * off, nothing changes.
     */
    public final void updateAmountFlag(Integer amount) {
        if (CardSettings.getInstance().isAutoSelectSupported() && CardSettings.getInstance().isAutoSelectOn()) {
            if (amount != null) {
                hasPositiveAmount = amount.intValue() > 0;
            }
            isFinish = true;
            sendLocalBroadcast("ACTION_AUTO_SELECT_PROGRESS_DISMISS");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.debug("AutoSelect", "onReceive, action = " + action);
        if (TextUtils.equals(action, "android.nfc.action.TRANSACTION_DETECTED")) {
            handleTransaction(context, intent);
        } else {
            handleNfcAction(context, action);
        }
    }

    /**
     * Clears only the per-window counters. isFinish, hciEventFlag and initTime keep their values.
     */
    public final void reset() {
        AppLog.debug("AutoSelect", "reset");
        isAnalysisStart = false;
        fieldSignalCount = 1;
        hasPositiveAmount = true;
    }
}
