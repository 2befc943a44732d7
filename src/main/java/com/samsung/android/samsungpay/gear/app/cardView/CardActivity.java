/*
 * Runs a watch screen that pages through stored payment cards and holds the card on screen in a
 * timed pay mode. Page changes, resume, popup close, a Bluetooth connection and list-update
 * broadcasts all funnel into processCardSelection2, which stops and restarts the PaymentController
 * unless a dialog is up or a child activity result is pending. The listener callback
 * onStartPaymentForCard asks the pay framework service to start paying with the card on screen.
 * paymentStatus moves from PAYMENT_STOPPED to START_PAY_FOR_CARD_IN_PROGRESS and, on a successful
 * callback, to PAYMENT_IN_PROGRESS, while onStopPayment returns it to PAYMENT_STOPPED and resets
 * the pager, timer and tick count. Transaction broadcasts open the completed and failed popups,
 * whose dismissal either shows the transit popup or finishes the activity.
 */
package com.samsung.android.samsungpay.gear.app.cardView;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.indicator.widget.SeslwIndicator;
import androidx.viewpager2.widget.ViewPager2;
import androidx.wear.widget.SwipeDismissFrameLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.lockpolicy.LockActivity;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.app.delete.DeleteActivity;
import com.samsung.android.samsungpay.gear.payfw.IStartPayForCardCallback;
import com.samsung.android.samsungpay.gear.payfw.SspayErrorE;
import com.samsung.android.samsungpay.gear.service.define.CardInfo;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLog;
import unnamed.AuthManager;
import unnamed.AuthFailedView;
import unnamed.Analytics;
import unnamed.CardManager;
import unnamed.CardPagerAdapter;
import unnamed.CardPageListener;
import unnamed.CardStatus;
import unnamed.CountryUtils;
import unnamed.CredentialRequest;
import unnamed.MessageSender;
import unnamed.PaymentCompletedPopup;
import unnamed.PaymentController;
import unnamed.PaymentStatus;
import unnamed.PaymentStopListener;
import unnamed.PaymentStatistics;
import unnamed.PayFrameworkClient;
import unnamed.PayModeManager;
import unnamed.ResultNotifier;
import unnamed.ScreenKeeper;
import unnamed.ServiceChecker;
import unnamed.SpayDialog;
import unnamed.TngPopup;

public class CardActivity extends SpayBaseActivity implements CardPageListener, PaymentStopListener {
    public static final String TAG = CardActivity.class.getSimpleName();

    public CardPagerAdapter pagerAdapter;
    public SwipeDismissFrameLayout swipeDismissLayout;
    public ViewPager2 viewPager;
    public PaymentCompletedPopup paymentCompletedPopup;
    public AuthFailedView authFailedView;
    public SpayDialog maxCardsDialog;
    public SpayDialog lockSetDialog;
    public SpayDialog paymentFailedDialog;
    public TngPopup tngPopup;

    /**
     * Created on the main thread after a successful start callback and scheduled with paymentTask.
     * It is cancelled by resetPaymentState, by the drag handler or by the task itself. It is
     * volatile because the timer thread reads it too.
     */
    public volatile Timer paymentTimer;
    public volatile TimerTask paymentTask;
    /**
     * Counts timer ticks since pay mode began and goes back to 0 in resetPaymentState and on a
     * drag start. Analytics turn it into whole seconds as ticks*1330/1000, e.g. 10 ticks gives
     * 13300/1000 = 13.
     */
    public volatile int paymentTicks = 0;
    /**
     * Last pager position reported by onPageScrolled or onPageSelected. Outside single-card
     * countries page 0 holds no card and page p shows card p-1, so page 3 maps to getCardAt(2).
     */
    public volatile int currentPage = 0;
    /**
     * True only from a successful start callback until resetPaymentState. The tick task ends pay
     * mode as soon as it reads false.
     */
    public volatile boolean paymentInProgress = false;
    /**
     * Set while an activity started for a result is pending. It stops processCardSelection2 from
     * restarting pay mode and makes shouldFinishOnStop return false. onActivityResult clears it
     * for request codes 1 and 2, and onDestroy clears it too.
     */
    public boolean awaitingActivityResult = false;
    /**
     * Read once in onCreate before initViews uses it. When true, every selection uses card 0, the
     * indicator has a single dot and a long press does nothing.
     */
    public boolean isSingleCardCountry;
    /**
     * Lets the lock dialog's dismiss handler tell a dismissal after the positive button, which
     * must keep the activity open, from any other dismissal, which finishes it.
     */
    public boolean lockRequested = false;
    /**
     * Set after the completed popup opens from a success broadcast. Back or screen-off reads it to
     * choose the analytics reason and then clears it, so the close is reported once.
     */
    public boolean paymentCompletedShown = false;
    public SeslwIndicator indicator;
    /**
     * Number of dots now in the indicator. updateIndicator removes this many before adding the new
     * count.
     */
    public int indicatorCount = 0;

    public PaymentController paymentController;

    public TextToSpeech textToSpeech;

    /**
     * Guards the start and stop order across threads. startPaymentForCard runs only from
     * PAYMENT_STOPPED, the start callback acts only in START_PAY_FOR_CARD_IN_PROGRESS, and
     * onStopPayment always ends at PAYMENT_STOPPED.
     */
    public volatile PaymentStatus paymentStatus = PaymentStatus.PAYMENT_STOPPED;

    /**
     * Receives the actions registered in registerScreenReceivers. A null intent gives an empty
     * action, which falls to the ignored default branch.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            char c;
            String action = intent != null ? intent.getAction() : "";
            AppLog.verbose(CardActivity.getTag(), "broadcastReceiver::onReceive() - " + action);
            // The first switch maps each action string to a small code and the second acts on that
            // code. Unknown actions map to 65535 and do nothing.
            switch (action) {
                case "com.samsung.android.samsungpay.gear.action.CARD_DELETED_FROM_PHONE":
                    c = 4;
                    break;
                case "com.samsung.android.samsungpay.gear.action.LIST_UPDATED":
                    c = 0;
                    break;
                case "android.intent.action.SCREEN_OFF":
                    c = 5;
                    break;
                case "com.samsung.android.samsungpay.gear.action.TRANSACTION_SUCCESSFUL":
                    c = 2;
                    break;
                case "com.samsung.android.samsungpay.gear.action.TRANSACTION_STARTED":
                    c = 1;
                    break;
                case "com.samsung.android.samsungpay.gear.action.TRANSACTION_FAILED":
                    c = 3;
                    break;
                default:
                    c = 65535;
                    break;
            }
            switch (c) {
                case 0:
                    // List updated: the pages are rebuilt while the current position is kept. The
                    // position is clamped because the last card page equals the card count, e.g.
                    // page 5 with 3 cards becomes page 3.
                    if (CardActivity.getPagerAdapter(CardActivity.this) != null) {
                        CardActivity.getPagerAdapter(CardActivity.this).resetPages();
                        int currentPage = CardActivity.getViewPager(CardActivity.this).getCurrentItem();
                        CardActivity.getPagerAdapter(CardActivity.this).notifyDataSetChanged();
                        int count = CardManager.getInstance().getCardCount();
                        if (currentPage > count) {
                            currentPage = count;
                        }
                        CardActivity.getViewPager(CardActivity.this).setCurrentItem(currentPage, false);
                        // Selection runs again only when cards exist and no start request or
                        // payment is under way, so a list refresh does not cut into an ongoing pay
                        // mode.
                        if (count > 0 && CardActivity.getPaymentStatus(CardActivity.this) == PaymentStatus.PAYMENT_STOPPED) {
                            AppLog.info(CardActivity.getTag(), "Payment is not ongoing, try payment");
                            CardActivity.refreshCardSelection(CardActivity.this);
                        }
                    }
                    // The dot count follows the new page count even when no adapter exists yet.
                    CardActivity.refreshIndicator(CardActivity.this);
                    return;
                case 1:
                    AppLog.info(CardActivity.getTag(), "Transaction started");
                    return;
                case 2:
                    AppLog.info(CardActivity.getTag(), "Transaction successful");
                    // Success: pay mode stops first, then the completed popup opens for the card
                    // named by the token_id extra. An unknown token gives a null card, which
                    // showPaymentCompletedPopup2 logs and skips. The shown flag is set last so
                    // that a later back or screen-off counts as closing the popup.
                    CardActivity.stopPaymentFor(CardActivity.this);
                    CardActivity.showPaymentCompletedFor(CardActivity.this, CardManager.getInstance().getCard(intent.getStringExtra("token_id")), intent.getBooleanExtra("is_transit_transaction", false));
                    PaymentStatistics.report(4);
                    ResultNotifier.reset();
                    CardActivity.setPaymentCompletedShown(CardActivity.this, true);
                    return;
                case 3:
                    AppLog.info(CardActivity.getTag(), "Transaction failed");
                    // Failure follows the same order as success, but no shown flag is set and
                    // ResultNotifier is not reset.
                    CardActivity.stopPaymentFor(CardActivity.this);
                    CardActivity.showPaymentFailedFor(CardActivity.this, CardManager.getInstance().getCard(intent.getStringExtra("token_id")), intent.getBooleanExtra("is_transit_transaction", false));
                    PaymentStatistics.report(3);
                    return;
                case 4:
                    AppLog.info(CardActivity.getTag(), "Card deleted from phone");
                    ResultNotifier.handleCardDeleted(CardActivity.this);
                    return;
                case 5:
                    AppLog.verbose(CardActivity.getTag(), "broadcastReceiver paymentInProgress : " + CardActivity.isPaymentInProgress(CardActivity.this));
                    // Screen-off is reported as ending pay mode, with elapsed seconds as
                    // ticks*1330/1000, or else as closing the completed popup if it was shown. The
                    // flag is cleared either way.
                    if (CardActivity.isPaymentInProgress(CardActivity.this)) {
                        Analytics.sendEventWithValue("010", 1015L, "Terminate pay mode NFC only_Pay mode_[Watch]", "LCD off", CardActivity.getPaymentTicks(CardActivity.this) * 1330 / 1000);
                    } else if (CardActivity.isPaymentCompletedShown(CardActivity.this)) {
                        Analytics.sendEventWithDetail("012", 1031L, "Close payment completed popup_Payment completed popup_[Watch]", "LCD off");
                    }
                    CardActivity.setPaymentCompletedShown(CardActivity.this, false);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Swiping the root layout away finishes the activity. onDestroy removes this callback from the
     * layout again.
     */
    public SwipeDismissFrameLayout.Callback dismissCallback = new SwipeDismissFrameLayout.Callback() {
        @Override
        public void onDismissed(SwipeDismissFrameLayout layout) {
            AppLog.trace(CardActivity.getTag(), "onDismissed");
            super.onDismissed(layout);
            CardActivity.this.finish();
        }
    };

    /**
     * With RECEIVER_NOT_EXPORTED, the app-specific actions are accepted only from this app, while
     * system broadcasts such as SCREEN_OFF still arrive.
     */
    private void registerScreenReceivers() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("com.samsung.android.samsungpay.gear.action.LIST_UPDATED");
        screenFilter.addAction("com.samsung.android.samsungpay.gear.action.TRANSACTION_STARTED");
        screenFilter.addAction("com.samsung.android.samsungpay.gear.action.TRANSACTION_SUCCESSFUL");
        screenFilter.addAction("com.samsung.android.samsungpay.gear.action.TRANSACTION_FAILED");
        screenFilter.addAction("com.samsung.android.samsungpay.gear.action.CARD_DELETED_FROM_PHONE");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        ContextCompat.registerReceiver(this, broadcastReceiver, screenFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The exception is swallowed so the rest of onDestroy still runs.
     */
    private void unregisterScreenReceivers() {
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Static accessors used by the anonymous listeners, the receiver and the service callback
     * below to reach this activity's fields. Each setter returns the value it stored.
     */
    public static CardPagerAdapter getPagerAdapter(CardActivity activity) {
        return activity.pagerAdapter;
    }

    public static SpayDialog getMaxCardsPopup(CardActivity activity) {
        return activity.maxCardsDialog;
    }

    public static SpayDialog getLockSetPopup(CardActivity activity) {
        return activity.lockSetDialog;
    }

    public static PaymentCompletedPopup getPaymentCompletedPopup(CardActivity activity) {
        return activity.paymentCompletedPopup;
    }

    public static void showTngPopupFor(CardActivity activity, CardInfo card, boolean isPaymentSuccess) {
        activity.showTngPopup(card, isPaymentSuccess);
    }

    public static ViewPager2 getViewPager(CardActivity activity) {
        return activity.viewPager;
    }

    public static PaymentStatus getPaymentStatus(CardActivity activity) {
        return activity.paymentStatus;
    }

    /**
     * Re-runs card selection through processCardSelection2. It is called from the receiver, the
     * pager callbacks and the start callback.
     */
    public static void refreshCardSelection(CardActivity activity) {
        activity.processCardSelection2();
    }

    public static void refreshIndicator(CardActivity activity) {
        activity.updateIndicator();
    }

    public static boolean isPaymentInProgress(CardActivity activity) {
        return activity.paymentInProgress;
    }

    public static void stopPaymentFor(CardActivity activity) {
        activity.stopPayment();
    }

    public static boolean setPaymentCompletedShown(CardActivity activity, boolean shown) {
        activity.paymentCompletedShown = shown;
        return shown;
    }

    public static void showPaymentCompletedFor(CardActivity activity, CardInfo card, boolean isTransitTransaction) {
        activity.showPaymentCompletedPopup2(card, isTransitTransaction);
    }

    public static String getTag() {
        return TAG;
    }

    public static boolean isPaymentCompletedShown(CardActivity activity) {
        return activity.paymentCompletedShown;
    }

    public static void showPaymentFailedFor(CardActivity activity, CardInfo card, boolean isTransitTransaction) {
        activity.showPaymentFailedPopup2(card, isTransitTransaction);
    }

    public static TextToSpeech getTts(CardActivity activity) {
        return activity.textToSpeech;
    }

    public static int getPaymentTicks(CardActivity activity) {
        return activity.paymentTicks;
    }

    public static SpayDialog getPaymentFailedPopup(CardActivity activity) {
        return activity.paymentFailedDialog;
    }

    public static int getCurrentPage(CardActivity activity) {
        return activity.currentPage;
    }

    public static int setCurrentPage(CardActivity activity, int page) {
        activity.currentPage = page;
        return page;
    }

    public static boolean isSingleCardCountry(CardActivity activity) {
        return activity.isSingleCardCountry;
    }

    public static TimerTask getPaymentTask(CardActivity activity) {
        return activity.paymentTask;
    }

    public static boolean setPaymentInProgress(CardActivity activity, boolean inProgress) {
        activity.paymentInProgress = inProgress;
        return inProgress;
    }

    public static TimerTask setPaymentTask(CardActivity activity, TimerTask task) {
        activity.paymentTask = task;
        return task;
    }

    public static AuthFailedView setAuthFailedView(CardActivity activity, AuthFailedView view) {
        activity.authFailedView = view;
        return view;
    }

    public static AuthFailedView getAuthFailedView(CardActivity activity) {
        return activity.authFailedView;
    }

    public static Timer getPaymentTimer(CardActivity activity) {
        return activity.paymentTimer;
    }

    /**
     * Returns the value before the increment, as ticks++ would.
     */
    public static int incrementPaymentTicks(CardActivity activity) {
        int i = activity.paymentTicks;
        activity.paymentTicks = i + 1;
        return i;
    }

    public static int setPaymentTicks(CardActivity activity, int ticks) {
        activity.paymentTicks = ticks;
        return ticks;
    }

    public static Timer setPaymentTimer(CardActivity activity, Timer timer) {
        activity.paymentTimer = timer;
        return timer;
    }

    public static boolean setAwaitingActivityResult(CardActivity activity, boolean awaiting) {
        activity.awaitingActivityResult = awaiting;
        return awaiting;
    }

    public static int getIndicatorCount(CardActivity activity) {
        return activity.indicatorCount;
    }

    public static boolean isLockRequested(CardActivity activity) {
        return activity.lockRequested;
    }

    public static boolean setLockRequested(CardActivity activity, boolean requested) {
        activity.lockRequested = requested;
        return requested;
    }

    public static PaymentStatus setPaymentStatus(CardActivity activity, PaymentStatus status) {
        activity.paymentStatus = status;
        return status;
    }

    public static SeslwIndicator getIndicator(CardActivity activity) {
        return activity.indicator;
    }

    /**
     * Offers to set a device lock before a card can be added. The positive handler starts
     * LockActivity with request code 2 and marks a result as pending. SINGLE_TOP and
     * REORDER_TO_FRONT bring an existing LockActivity forward instead of stacking a new one.
     */
    public final void showLockSetDialog() {
        SpayDialog spayDialog = new SpayDialog(this, 1);
        this.lockSetDialog = spayDialog;
        spayDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onPositiveButtonClicked() {
                AppLog.debug(CardActivity.getTag(), "showLockSetDialog OnPositiveButtonClicked");
                Intent i = new Intent(CardActivity.this.getApplicationContext(), LockActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                CardActivity.this.startActivityForResult(i, 2);
                // Both flags are set before dismiss(), so the dismiss handler sees lockRequested
                // as true and keeps the activity alive while LockActivity runs.
                CardActivity.setAwaitingActivityResult(CardActivity.this, true);
                CardActivity.setLockRequested(CardActivity.this, true);
                CardActivity.getLockSetPopup(CardActivity.this).dismiss();
            }

            @Override
            public void onDialogDismissed() {
                AppLog.debug(CardActivity.getTag(), "showLockSetDialog onDialogDismissed");
                // The flag is read before it is cleared, so only the dismissal after the positive
                // button skips finish(), and the next dialog starts with false.
                if (!CardActivity.isLockRequested(CardActivity.this)) {
                    CardActivity.this.finish();
                }
                CardActivity.setLockRequested(CardActivity.this, false);
            }

            @Override
            public void onDialogCancelled() {
                AppLog.debug(CardActivity.getTag(), "showLockSetDialog onDialogCancelled");
            }
        });
        this.lockSetDialog.setFirstButtonText(getString(R.string.ok));
        this.lockSetDialog.setSecondButtonText(getString(R.string.set_lock));
        this.lockSetDialog.setMessage(getString(R.string.setting_lock_for_watch_helps_protect_financial_info));
        this.lockSetDialog.show();
    }

    /**
     * Explains the card limit. 10 is both the plural quantity and the format argument, and it
     * matches the limit checked in onAddCardClicked.
     */
    public final void showMaxCardsDialog() {
        SpayDialog spayDialog = new SpayDialog(this, 1);
        this.maxCardsDialog = spayDialog;
        spayDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onDialogDismissed() {
            }

            @Override
            public void onDialogCancelled() {
            }

            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onPositiveButtonClicked() {
                CardActivity.getMaxCardsPopup(CardActivity.this).dismiss();
            }
        });
        this.maxCardsDialog.setFirstButtonText(getString(R.string.ok));
        this.maxCardsDialog.setMessage(getResources().getQuantityString(R.plurals.already_added_x_cards_identifier, 10, 10));
        this.maxCardsDialog.show();
    }

    /**
     * Closing a popup re-runs selection so pay mode can start again on the current card.
     * processPopupShown stops pay mode for the time the popup is up.
     */
    @Override
    public void processPopupClosed() {
        AppLog.info(TAG, "processPopupClosed");
        processCardSelection2();
    }

    /**
     * A null card ends here with a warning, so the handlers below use card without checks.
     * Dismissal and cancellation lead to showTngPopup with success true for transit transactions
     * and finish the activity otherwise, while OK only logs and dismisses.
     */
    public final void showPaymentCompletedPopup2(final CardInfo card, final boolean isTransitTransaction) {
        if (card == null) {
            AppLog.warn(TAG, "showPaymentCompletedPopup() - card==null, this should never happen");
            return;
        }
        AppLog.verbose(TAG, "showPaymentCompletedPopup() - isTransitTransaction : " + isTransitTransaction);
        this.paymentCompletedPopup = new PaymentCompletedPopup(this, card, new SpayDialog.DialogListener() {
            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onPositiveButtonClicked() {
                AppLog.verbose(CardActivity.getTag(), "showPaymentCompletedPopup() - OnPositiveButtonClicked");
                Analytics.sendEventWithDetail("012", 1031L, "Close payment completed popup_Payment completed popup_[Watch]", "Tap OK");
                CardActivity.getPaymentCompletedPopup(CardActivity.this).dismiss();
            }

            @Override
            public void onDialogDismissed() {
                if (isTransitTransaction) {
                    CardActivity.showTngPopupFor(CardActivity.this, card, true);
                } else {
                    CardActivity.this.finish();
                }
            }

            @Override
            public void onDialogCancelled() {
                if (isTransitTransaction) {
                    CardActivity.showTngPopupFor(CardActivity.this, card, true);
                } else {
                    CardActivity.this.finish();
                }
            }
        });
        this.paymentCompletedPopup.show();
        Analytics.sendEvent("012", 1030L, "Payment completed popup_Payment completed popup_[Watch]");
    }

    @Override
    public void processPopupShown() {
        AppLog.info(TAG, "processPopupShown");
        stopPayment();
    }

    /**
     * The transit-card variant is used only when all four conditions hold: transit status equals
     * 1, a default transit card is stored, the payment succeeded, and that default equals this
     * card's enrollment id ignoring case. Any other case uses the plain show. card is non-null
     * from both callers because they return early on null.
     */
    public final void showTngPopup(final CardInfo card, final boolean isPaymentSuccess) {
        AppLog.verbose(TAG, "showTnGPopup isPaymentSuccess : " + isPaymentSuccess);
        this.tngPopup = new TngPopup();
        AuthManager pm = AuthManager.getInstance();
        final int transitStatus = pm.getTransitStatus();
        final String defaultTransitCard = pm.getDefaultTransitCard();
        AppLog.verbose(TAG, "showTnGPopup transitStatus : " + transitStatus + " defaultTransitCard : " + defaultTransitCard);
        if (transitStatus != 1 || TextUtils.isEmpty(defaultTransitCard) || !isPaymentSuccess || !defaultTransitCard.equalsIgnoreCase(card.getEnrollmentId())) {
            this.tngPopup.show(this);
        } else {
            this.tngPopup.showForTransitCard(this);
        }
    }

    /**
     * The message and the analytics detail both depend on the card status: an ACTIVE card gets the
     * couldn't-complete text and any other status the declined text. Like the completed popup,
     * dismissal or cancellation then shows the transit popup, here with success false, or finishes
     * the activity.
     */
    public final void showPaymentFailedPopup2(final CardInfo card, final boolean isTransitTransaction) {
        if (card == null) {
            AppLog.warn(TAG, "showPaymentFailedPopup() - card==null, this should never happen");
            return;
        }
        AppLog.verbose(TAG, "showPaymentFailedPopup() - isTransitTransaction : " + isTransitTransaction);
        this.paymentFailedDialog = new SpayDialog(this, 1);
        AppLog.info(TAG, "Transaction failed status : " + card.getCurrentStatus());
        String msg = card.getCurrentStatus() == CardStatus.ACTIVE ? getString(R.string.popup_couldnt_complete_transaction) : getString(R.string.popup_card_declined);
        String detail = card.getCurrentStatus() == CardStatus.ACTIVE ? "Couldn't complete" : "Declined";
        Analytics.sendEventWithDetail("012", 1032L, "Payment failed popup_Payment completed popup_[Watch]", detail);
        this.paymentFailedDialog.setMessage(msg);
        this.paymentFailedDialog.setFirstButtonText(getString(R.string.ok));
        this.paymentFailedDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onDialogDismissed() {
                if (isTransitTransaction) {
                    CardActivity.showTngPopupFor(CardActivity.this, card, false);
                } else {
                    CardActivity.this.finish();
                }
            }

            @Override
            public void onDialogCancelled() {
                if (isTransitTransaction) {
                    CardActivity.showTngPopupFor(CardActivity.this, card, false);
                } else {
                    CardActivity.this.finish();
                }
            }

            @Override
            public void onNegativeButtonClicked() {
            }

            @Override
            public void onPositiveButtonClicked() {
                // A card that is not ACTIVE is reported through sendCardDeclined before the popup
                // is dismissed.
                if (card.getCurrentStatus() != CardStatus.ACTIVE) {
                    MessageSender.getInstance().sendCardDeclined(card.getEnrollmentId());
                }
                CardActivity.getPaymentFailedPopup(CardActivity.this).dismiss();
            }
        });
        this.paymentFailedDialog.show();
    }

    /**
     * Starts pay mode for one token through the pay framework service. It refuses unless
     * paymentStatus is PAYMENT_STOPPED and moves it to START_PAY_FOR_CARD_IN_PROGRESS before the
     * call, so a second selection cannot start a parallel request. Exceptions from the call are
     * logged and swallowed.
     */
    public final void startPaymentForCard(final String tokenId) {
        try {
            if (this.paymentStatus != PaymentStatus.PAYMENT_STOPPED) {
                AppLog.warn(TAG, "Inconsistent state, payment status: " + this.paymentStatus.name());
                return;
            }
            AppLog.info(TAG, "starting payment for card: " + tokenId);
            Analytics.sendEvent("010", 1014L, "Entering pay mode_Pay mode_[Watch]");
            this.paymentStatus = PaymentStatus.START_PAY_FOR_CARD_IN_PROGRESS;
            PayFrameworkClient.getService().startPayForCard(tokenId, new IStartPayForCardCallback.Stub() {
                // Arrives on a binder thread, so every view or pager change below is posted to the
                // main looper. A result that comes after the status has moved on, e.g. after
                // onStopPayment set PAYMENT_STOPPED, is dropped.
                @Override
                public void onComplete(final int resultCode) {
                    int selection;
                    AppLog.verbose(CardActivity.getTag(), "startPayForCard::onComplete() - " + resultCode);
                    if (CardActivity.getPaymentStatus(CardActivity.this) != PaymentStatus.START_PAY_FOR_CARD_IN_PROGRESS) {
                        AppLog.warn(CardActivity.getTag(), "start pay for card cb received in inconsistent state, payment status: " + CardActivity.getPaymentStatus(CardActivity.this).name());
                        return;
                    }
                    // Works out which card is on screen now: page p maps to card p-1, e.g. page 1
                    // to card 0, or always card 0 in single-card countries. If the user paged away
                    // since the request, the ids differ and selection runs again instead of using
                    // this result.
                    int cardIndexForPage = CardActivity.getCurrentPage(CardActivity.this) - 1;
                    if (CardActivity.isSingleCardCountry(CardActivity.this)) {
                        selection = 0;
                    } else {
                        selection = cardIndexForPage;
                    }
                    final CardInfo card = CardManager.getInstance().getCardAt(selection);
                    if (card == null || !TextUtils.equals(card.getTokenId(), tokenId)) {
                        AppLog.warn(CardActivity.getTag(), "start pay for card cb received for a different card");
                        AppLog.warn(CardActivity.getTag(), "Current Page token ID: " + (card != null ? card.getTokenId() : null));
                        AppLog.warn(CardActivity.getTag(), "Start pay cb received for token ID: " + tokenId);
                        new Handler(CardActivity.this.getMainLooper()).post(new Runnable() {
                            public void run() {
                                CardActivity.refreshCardSelection(CardActivity.this);
                            }
                        });
                    } else if (!ResultNotifier.isPaymentAllowed()) {
                        new Handler(CardActivity.this.getMainLooper()).post(new Runnable() {
                            public void run() {
                                CardActivity.stopPaymentFor(CardActivity.this);
                            }
                        });
                    } else if (resultCode == SspayErrorE.SSPAY_ERROR_NONE.getValue()) {
                        AppLog.verbose(CardActivity.getTag(), "Payment started!!");
                        PaymentStatistics.report(1);
                        CardActivity.setPaymentStatus(CardActivity.this, PaymentStatus.PAYMENT_IN_PROGRESS);
                        CardActivity.setPaymentInProgress(CardActivity.this, true);
                        CardActivity.setPaymentTask(CardActivity.this, new TimerTask() {
                            public void run() {
                                AppLog.info(CardActivity.getTag(), "Payment in progress: " + CardActivity.getPaymentTicks(CardActivity.this));
                                // A statistic is reported on each tick while pay mode is on.
                                if (CardActivity.isPaymentInProgress(CardActivity.this)) {
                                    PaymentStatistics.report(2);
                                }
                                // Pay mode ends after 38 ticks of 1330 ms
                                if (!CardActivity.isPaymentInProgress(CardActivity.this) || CardActivity.getPaymentTicks(CardActivity.this) == 38) {
                                    if (CardActivity.getPaymentTicks(CardActivity.this) == 38) {
                                        AppLog.info(CardActivity.getTag(), "Timer completed, close app!!");
                                        Analytics.sendEventWithValue("010", 1015L, "Terminate pay mode NFC only_Pay mode_[Watch]", "Timeout", CardActivity.getPaymentTicks(CardActivity.this) * 1330 / 1000);
                                        // Speech is attempted only under touch exploration, the
                                        // same condition under which onCreate creates the
                                        // TextToSpeech instance.
                                        if (((AccessibilityManager) CardActivity.this.getSystemService("accessibility")).isTouchExplorationEnabled()) {
                                            CardActivity.getTts(CardActivity.this).speak(CardActivity.this.getString(R.string.payment_ended), 0, null, null);
                                        }
                                    } else {
                                        AppLog.info(CardActivity.getTag(), "paymentInProgress: " + CardActivity.isPaymentInProgress(CardActivity.this) + ", close app!!");
                                    }
                                    // Cancelling from inside the task lets this run finish but
                                    // stops later runs. finishAffinity then closes this activity
                                    // and those below it in the task that share its affinity.
                                    CardActivity.getPaymentTimer(CardActivity.this).cancel();
                                    CardActivity.this.finishAffinity();
                                }
                                // Still runs in the final pass, so the counter advances once more
                                // after the timer is cancelled.
                                CardActivity.incrementPaymentTicks(CardActivity.this);
                            }
                        });
                        // The current page is marked active and the card is set ACTIVE before the
                        // adapter refresh, and only then is a new Timer made for the stored task.
                        new Handler(CardActivity.this.getMainLooper()).post(new Runnable() {
                            public void run() {
                                CardActivity.getPagerAdapter(CardActivity.this).setPaymentActive(true, CardActivity.getCurrentPage(CardActivity.this));
                                CardManager.getInstance().getCard(tokenId).setInitialStatus(CardStatus.ACTIVE);
                                CardActivity.getPagerAdapter(CardActivity.this).notifyDataSetChanged();
                                CardActivity.setPaymentTimer(CardActivity.this, new Timer());
                                CardActivity.getPaymentTimer(CardActivity.this).schedule(CardActivity.getPaymentTask(CardActivity.this), 1330L, 1330L);
                            }
                        });
                    } else if (resultCode == SspayErrorE.SSPAY_ERROR_CARD_TEMPORARY_UNAVAILABLE.getValue()) {
                        AppLog.warn(CardActivity.getTag(), "Temporarily unavailable");
                        new Handler(CardActivity.this.getMainLooper()).post(new Runnable() {
                            public void run() {
                                CardManager.getInstance().getCard(tokenId).setInitialStatus(CardStatus.TEMP_UNAVAILABLE);
                                CardActivity.getPagerAdapter(CardActivity.this).notifyDataSetChanged();
                            }
                        });
                    } else if (resultCode == SspayErrorE.SSPAY_ERROR_SECURITY_RESTRICTED.getValue()) {
                        AppLog.warn(CardActivity.getTag(), "Auth failed, close app");
                        new Handler(CardActivity.this.getMainLooper()).post(new Runnable() {
                            public void run() {
                                AppLog.info(CardActivity.getTag(), "Authentication failed");
                                CardActivity.setAuthFailedView(CardActivity.this, new AuthFailedView(CardActivity.this));
                                CardActivity.getAuthFailedView(CardActivity.this).show();
                            }
                        });
                    } else if (resultCode == SspayErrorE.SSPAY_ERROR_NO_DATA_FOUND.getValue()) {
                        AppLog.warn(CardActivity.getTag(), "Auth failed since auth obj cleared");
                        new Handler(CardActivity.this.getMainLooper()).post(new Runnable() {
                            public void run() {
                                AppLog.info(CardActivity.getTag(), "Retry!!");
                                CardActivity.refreshCardSelection(CardActivity.this);
                            }
                        });
                    } else {
                        AppLog.warn(CardActivity.getTag(), "Payment unavailable");
                        new Handler(CardActivity.this.getMainLooper()).post(new Runnable() {
                            public void run() {
                                CardManager.getInstance().getCard(tokenId).setInitialStatus(CardStatus.PAYMENT_UNAVAILABLE);
                                CardActivity.getPagerAdapter(CardActivity.this).notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            AppLog.error(TAG, "exception in selectCard() - " + ex.getMessage(), ex);
        }
    }

    /**
     * Sends a verify request for the card's enrollment id and shows the continue-on-phone notice.
     */
    @Override
    public void onVerifyCardClicked(CardInfo card) {
        AppLog.debug(TAG, "onVerifyCardClicked() ----> called");
        MessageSender.getInstance().sendVerifyCard(card.getEnrollmentId());
        ResultNotifier.showContinueOnPhone(this);
    }

    /**
     * Does nothing beyond analytics in single-card countries. Otherwise it passes the card index
     * of the current page (page - 1) to DeleteActivity with request code 1 and marks a result as
     * pending, which holds off selection and finish-on-stop until onActivityResult.
     */
    @Override
    public void onCardLongPressed() {
        Analytics.sendEvent("010", 1013L, "Press and hold the screen_Pay mode_[Watch]");
        if (this.isSingleCardCountry) {
            return;
        }
        this.awaitingActivityResult = true;
        Intent i = new Intent(this, DeleteActivity.class);
        i.putExtra("SELECTED_POS", this.viewPager.getCurrentItem() - 1);
        startActivityForResult(i, 1);
    }

    /**
     * Checks run in order: card limit of 10, service availability, then device lock
     * (isDeviceSecure requires a PIN, pattern or password). Only when all pass is the add_card
     * request sent.
     */
    @Override
    public void onAddCardClicked() {
        Analytics.sendEvent("010", 1010L, "Tap + button_Pay mode_[Watch]");
        if (CardManager.getInstance().getCardCount() >= 10) {
            AppLog.info(TAG, "Can't add more cards, current count: " + CardManager.getInstance().getCardCount());
            showMaxCardsDialog();
        } else if (!ServiceChecker.getInstance().isServiceAvailable()) {
            handleServiceUnavailable();
        } else if (!((KeyguardManager) getSystemService("keyguard")).isDeviceSecure()) {
            AppLog.info(TAG, "PIN not set");
            showLockSetDialog();
        } else {
            MessageSender.getInstance().sendRequest("add_card");
            ResultNotifier.showContinueOnPhone(this);
        }
    }

    /**
     * A lock is required only while at least one card is stored.
     */
    @Override
    public boolean isLockRequired() {
        return CardManager.getInstance().getCardCount() > 0;
    }

    /**
     * Finds the card on screen: card 0 in single-card countries when any exist, otherwise card
     * currentPage-1 for pages 1..count. Page 0 or a page past the count gives null and nothing
     * happens; e.g. page 2 with 3 cards gives getCardAt(1). The last viewed token is stored for
     * any found card, but payment starts only for an ACTIVE card with a connected client, using
     * its reference id.
     */
    @Override
    public void onStartPaymentForCard() {
        AppLog.trace(TAG, "onStartPaymentForCard");
        CardInfo card = this.isSingleCardCountry ? CardManager.getInstance().getCardCount() <= 0 ? null : CardManager.getInstance().getCardAt(0) : (this.currentPage <= 0 || this.currentPage > CardManager.getInstance().getCardCount()) ? null : CardManager.getInstance().getCardAt(this.currentPage - 1);
        if (card == null) {
            return;
        }
        AppLog.info(TAG, "Setting last viewed card: " + card.getCardName());
        AppLog.info(TAG, "Token ID: " + card.getReferenceId());
        AuthManager.getInstance().setLastViewedCard(card.getTokenId());
        if (card.getCurrentStatus() == CardStatus.ACTIVE) {
            if (!PayFrameworkClient.getInstance().isConnected()) {
                AppLog.warn(TAG, "Not connected to PF!! ERROR!!");
                return;
            }
            try {
                startPaymentForCard(card.getReferenceId());
            } catch (Exception ex) {
                AppLog.warn(TAG, "exception in invoking pf apis");
            }
        }
    }

    /**
     * Turns pay mode off and asks the service to stop only when it is connected and a start or
     * payment is under way. paymentStatus becomes PAYMENT_STOPPED even if that call throws, and
     * the UI reset is posted to the main looper.
     */
    @Override
    public void onStopPayment() {
        AppLog.trace(TAG, "onStopPayment");
        PayModeManager.getInstance().setPayMode(false);
        if (PayFrameworkClient.getInstance().isConnected()) {
            try {
                if (this.paymentStatus != PaymentStatus.PAYMENT_STOPPED) {
                    PayFrameworkClient.getService().stopPay();
                }
            } catch (Exception ex) {
                AppLog.error(TAG, "exception in onStopPayment()", ex);
            }
        }
        this.paymentStatus = PaymentStatus.PAYMENT_STOPPED;
        new Handler(getMainLooper()).post(new Runnable() {
            public void run() {
                CardActivity.this.resetPaymentState();
            }
        });
    }

    /**
     * Stopping goes through the controller. The status change and the UI reset happen in
     * onStopPayment.
     */
    public final void stopPayment() {
        AppLog.info(TAG, "Stop payment");
        this.paymentController.stop();
    }

    /**
     * Undoes pay mode on the UI side: the pager is made inactive for the current page, the timer
     * is cancelled and purged, and ticks go back to 0. The field keeps the cancelled Timer, and
     * the next successful start creates a new one.
     */
    public final void resetPaymentState() {
        this.paymentInProgress = false;
        this.pagerAdapter.setPaymentActive(false, this.currentPage);
        this.pagerAdapter.notifyDataSetChanged();
        Timer timer = this.paymentTimer;
        if (timer != null) {
            timer.cancel();
            this.paymentTimer.purge();
        }
        this.paymentTicks = 0;
    }

    /**
     * Records which control was tapped, stores the card-art flag in AuthManager and redraws the
     * pages so they can use it.
     */
    @Override
    public void onCardClicked(boolean isCardArtImageClicked) {
        AppLog.debug(TAG, "Card clicked");
        long event;
        String name;
        if (isCardArtImageClicked) {
            event = 1011L;
            name = "Tap card art image_Pay mode_[Watch]";
        } else {
            event = 1012L;
            name = "Tap close tutorial button_Pay mode_[Watch]";
        }
        Analytics.sendEvent("010", event, name);
        AuthManager.getInstance().setCardArtClicked(isCardArtImageClicked);
        this.pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Request 1 comes from DeleteActivity: on RESULT_OK its SELECTED_POS becomes the pager
     * position when it is not -1 and not above the card count, and the indicator is rebuilt either
     * way. Request 2 comes from LockActivity: if the device is now secure the credential and
     * add_card requests are sent, otherwise the activity finishes. Other codes return before the
     * pending flag is cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.verbose(TAG, "onActivityResult(req: " + requestCode + ", res: " + resultCode + ")");
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                int pos = data.getIntExtra("SELECTED_POS", -1);
                if (pos != -1 && pos <= CardManager.getInstance().getCardCount()) {
                    this.viewPager.setCurrentItem(pos, false);
                }
            }
            updateIndicator();
        } else if (requestCode == 2) {
            if (((KeyguardManager) getSystemService("keyguard")).isDeviceSecure()) {
                new CredentialRequest().send();
                MessageSender.getInstance().sendRequest("add_card");
                ResultNotifier.showContinueOnPhone(this);
            } else {
                AppLog.warn(TAG, "PIN not set, closing app");
                finish();
            }
        } else {
            return;
        }
        this.awaitingActivityResult = false;
    }

    /**
     * Back is reported as ending pay mode, with elapsed seconds, or as closing the completed
     * popup. Both are mutually exclusive, so at most one event goes out before the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        AppLog.trace(TAG, "onBackPressed");
        AppLog.verbose(TAG, "onBackPressed paymentInProgress : " + this.paymentInProgress);
        if (this.paymentInProgress) {
            Analytics.sendEventWithValue("010", 1015L, "Terminate pay mode NFC only_Pay mode_[Watch]", "Back gesture", this.paymentTicks * 1330 / 1000);
        } else if (this.paymentCompletedShown) {
            Analytics.sendEventWithDetail("012", 1031L, "Close payment completed popup_Payment completed popup_[Watch]", "Back gesture");
        }
        this.paymentCompletedShown = false;
        super.onBackPressed();
    }

    /**
     * isSingleCardCountry is set before initViews because initViews reads it. The page callbacks
     * registered there call processCardSelection2, which uses paymentController, so the controller
     * is created first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.info(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        this.isSingleCardCountry = CountryUtils.isSingleCardCountry();
        AppLog.debug(TAG, "onCreate() - isSingleCardCountry:" + this.isSingleCardCountry);
        this.paymentController = new PaymentController(this);
        initViews();
        registerScreenReceivers();
        // Speech exists only under touch exploration. The announcement is posted 1000 ms later and
        // uses queue mode 0, QUEUE_FLUSH, which drops anything queued.
        if (((AccessibilityManager) getSystemService("accessibility")).isTouchExplorationEnabled()) {
            this.textToSpeech = new TextToSpeech(this, null);
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    CardActivity.getTts(CardActivity.this).speak(CardActivity.this.getString(R.string.you_will_pay_with, new Object[]{CardActivity.this.getString(R.string.app_name)}), 0, null, null);
                }
            }, 1000L);
        }
    }

    /**
     * Stops pay mode and releases the controller, then dismisses each popup that was ever created,
     * unregisters the receiver and detaches the swipe callback before the base teardown.
     */
    @Override
    public void onDestroy() {
        AppLog.info(TAG, "onDestroy()");
        stopPayment();
        this.paymentController.release();
        PaymentCompletedPopup paymentCompletedPopup = this.paymentCompletedPopup;
        if (paymentCompletedPopup != null) {
            paymentCompletedPopup.dismiss();
        }
        SpayDialog spayDialog = this.paymentFailedDialog;
        if (spayDialog != null) {
            spayDialog.dismiss();
        }
        SpayDialog maxCardsPopup = this.maxCardsDialog;
        if (maxCardsPopup != null) {
            maxCardsPopup.dismiss();
        }
        SpayDialog lockSetPopup = this.lockSetDialog;
        if (lockSetPopup != null) {
            lockSetPopup.dismiss();
        }
        TngPopup tngPopup = this.tngPopup;
        if (tngPopup != null) {
            tngPopup.dismiss();
        }
        unregisterScreenReceivers();
        this.awaitingActivityResult = false;
        this.swipeDismissLayout.removeCallback(this.dismissCallback);
        super.onDestroy();
    }

    /**
     * Any generic motion turns the indicator's bezel drawable on, while a drag start turns it off.
     * Returning false leaves the event unconsumed for other handlers.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        this.indicator.setBezelDrawable(true);
        return false;
    }

    /**
     * Leaving the foreground turns off keep-screen-on, stops pay mode and resets the pager pages.
     * onResume restarts selection.
     */
    @Override
    public void onPause() {
        AppLog.info(TAG, "onPause()");
        ScreenKeeper.setKeepScreenOn(this, false);
        stopPayment();
        this.pagerAdapter.resetPages();
        super.onPause();
    }

    /**
     * Resume work runs before the base onResume.
     */
    @Override
    public void onResume() {
        AppLog.info(TAG, "onResume()");
        processOnResume2();
        super.onResume();
    }

    /**
     * The activity should not finish on stop while it waits for DeleteActivity or LockActivity to
     * return.
     */
    @Override
    public boolean shouldFinishOnStop() {
        return !this.awaitingActivityResult;
    }

    /**
     * After the base class handles the connection, selection runs again so pay mode can start once
     * the service is reachable.
     */
    @Override
    public void onBluetoothConnected() {
        super.onBluetoothConnected();
        AppLog.debug(TAG, "PF connected");
        processCardSelection2();
    }

    /**
     * Starts from the base class answer, then checks the auth-failed view and the lock, max-cards
     * and payment-completed popups in turn. Once one is found showing, the rest are skipped.
     */
    @Override
    public boolean isAnyDialogShown() {
        boolean isDialogShown = super.isAnyDialogShown();
        if (!isDialogShown && this.authFailedView != null && this.authFailedView.isShowing()) {
            isDialogShown = true;
        }
        if (!isDialogShown && this.lockSetDialog != null && this.lockSetDialog.isShowing()) {
            isDialogShown = true;
        }
        if (!isDialogShown && this.maxCardsDialog != null && this.maxCardsDialog.isShowing()) {
            isDialogShown = true;
        }
        if (!isDialogShown && this.paymentCompletedPopup != null && this.paymentCompletedPopup.isShowing()) {
            isDialogShown = true;
        }
        AppLog.info(TAG, "Dialog shown: " + isDialogShown);
        return isDialogShown;
    }

    /**
     * Returns a card index, not a page; callers add 1 for the pager. With no stored last card it
     * falls back to the first card's token, and a token that is not found gives 0. E.g. a last
     * card at index 2 gives 2, and the pager moves to page 3.
     */
    public final int getLastViewedIndex() {
        String lastViewedCard = AuthManager.getInstance().getLastViewedCard();
        if (TextUtils.isEmpty(lastViewedCard)) {
            CardInfo card = CardManager.getInstance().getFirstCard();
            if (card != null) {
                lastViewedCard = card.getTokenId();
            }
        }
        int position = CardManager.getInstance().indexOf(lastViewedCard, CardManager.SortKey.TOKEN_ID, true);
        if (position < 0) {
            position = 0;
        }
        AppLog.info(TAG, "Last viewed card: " + lastViewedCard);
        AppLog.info(TAG, "Index of last viewed card: " + position);
        return position;
    }

    /**
     * Wires the pager, indicator and swipe layout, then moves to the last viewed card. Pager and
     * indicator are both forced to left-to-right so a page index and its dot match.
     */
    public final void initViews() {
        this.viewPager = findViewById(R.id.viewPager);
        this.swipeDismissLayout = findViewById(R.id.swipe_dismiss);
        RelativeLayout loadingPage = findViewById(R.id.loading_page);
        this.pagerAdapter = new CardPagerAdapter(this);
        this.pagerAdapter.setListener(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.indicator = findViewById(R.id.indicator);
        // This keeps page order and indicator order the same
        // in right-to-left locales.
        this.indicator.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.indicator.onRtlPropertiesChanged(View.LAYOUT_DIRECTION_LTR);
        // The pager callbacks keep currentPage and the indicator in step and stop or restart pay
        // mode around user scrolling.
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                AppLog.debug(CardActivity.getTag(), "Page scroll state changed: " + state);
                super.onPageScrollStateChanged(state);
                // State 1 is SCROLL_STATE_DRAGGING. A drag shows the dots, and the posted step
                // cancels any timer, zeroes ticks and stops pay mode, so a payment never runs
                // while the user is changing cards.
                if (state == 1) {
                    CardActivity.getPagerAdapter(CardActivity.this).setScrolling(true);
                    CardActivity.getIndicator(CardActivity.this).setBezelDrawable(false);
                    CardActivity.getIndicator(CardActivity.this).setDotsVisible(true);
                    CardActivity.getViewPager(CardActivity.this).post(new Runnable() {
                        public void run() {
                            CardActivity.getPagerAdapter(CardActivity.this).notifyDataSetChanged();
                            if (CardActivity.getPaymentTimer(CardActivity.this) != null) {
                                Analytics.sendEventWithValue("010", 1015L, "Terminate pay mode NFC only_Pay mode_[Watch]", "Others", CardActivity.getPaymentTicks(CardActivity.this) * 1330 / 1000);
                                CardActivity.getPaymentTimer(CardActivity.this).cancel();
                                CardActivity.getPaymentTimer(CardActivity.this).purge();
                            }
                            CardActivity.setPaymentTicks(CardActivity.this, 0);
                            CardActivity.stopPaymentFor(CardActivity.this);
                        }
                    });
                } else if (state == 0) {
                    AppLog.info(CardActivity.getTag(), "onPageScrollStateChanged currentPage : " + CardActivity.getCurrentPage(CardActivity.this) + " count : " + CardManager.getInstance().getCardCount());
                    CardActivity.getPagerAdapter(CardActivity.this).setScrolling(false);
                    CardActivity.getIndicator(CardActivity.this).setDotsVisible(false);
                    CardActivity.getViewPager(CardActivity.this).post(new Runnable() {
                        public void run() {
                            CardActivity.getPagerAdapter(CardActivity.this).notifyDataSetChanged();
                            CardActivity.refreshCardSelection(CardActivity.this);
                        }
                    });
                }
            }

            // currentPage follows the page scrolled through. With a single indicator dot, the dots
            // stay hidden.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                AppLog.debug(CardActivity.getTag(), "Page scrolled: " + position);
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                CardActivity.getViewPager(CardActivity.this).setEnabled(true);
                CardActivity.getViewPager(CardActivity.this).requestFocus();
                CardActivity.setCurrentPage(CardActivity.this, position);
                CardActivity.getIndicator(CardActivity.this).show();
                if (CardActivity.getIndicatorCount(CardActivity.this) == 1) {
                    CardActivity.getIndicator(CardActivity.this).setDotsVisible(false);
                }
            }

            // Selecting a page animates its dot and re-runs selection, which stops and restarts
            // the controller for the new card.
            @Override
            public void onPageSelected(int position) {
                AppLog.debug(CardActivity.getTag(), "Page selected: " + position);
                CardActivity.getViewPager(CardActivity.this).setEnabled(true);
                CardActivity.getViewPager(CardActivity.this).requestFocus();
                CardActivity.setCurrentPage(CardActivity.this, position);
                CardActivity.getIndicator(CardActivity.this).animateItemSelected(position);
                CardActivity.getIndicator(CardActivity.this).setDotsVisible(false);
                CardActivity.refreshCardSelection(CardActivity.this);
                super.onPageSelected(position);
            }
        });
        // The layout is swipeable but not dismissed by Back, which leaves back handling to
        // onBackPressed.
        this.swipeDismissLayout.setSwipeable(true);
        this.swipeDismissLayout.setBackButtonDismissible(false);
        this.swipeDismissLayout.addCallback(this.dismissCallback);
        this.viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.viewPager.onRtlPropertiesChanged(View.LAYOUT_DIRECTION_LTR);
        // The first jump is not animated: page index+1 outside single-card countries, page 0
        // otherwise. Without cards the pager stays where it is.
        if (CardManager.getInstance().getCardCount() > 0) {
            if (!this.isSingleCardCountry) {
                int index = getLastViewedIndex();
                AppLog.info(TAG, "Quick scroll to page " + (index + 1));
                this.viewPager.setCurrentItem(index + 1, false);
            } else {
                this.viewPager.setCurrentItem(0, false);
            }
        }
        updateIndicator();
        ResultNotifier.reset();
        // The same target is set again with the default setCurrentItem(int), which may animate,
        // after the indicator is rebuilt and ResultNotifier is reset.
        if (CardManager.getInstance().getCardCount() > 0) {
            if (!this.isSingleCardCountry) {
                this.viewPager.setCurrentItem(getLastViewedIndex() + 1);
            } else {
                this.viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Rebuilds the dots from scratch by removing the previous count and adding the new one, e.g. 4
     * old dots and 5 pages give 4 removals and 5 additions. Single-card countries always get one
     * dot.
     */
    public final void updateIndicator() {
        int i;
        int previousCount = this.indicatorCount;
        this.indicatorCount = this.isSingleCardCountry ? 1 : this.pagerAdapter.getItemCount();
        for (i = 0; i < previousCount; i++) {
            this.indicator.removeLastDot();
        }
        for (i = 0; i < this.indicatorCount; i++) {
            this.indicator.addDot();
        }
        this.indicator.updateRotation();
        this.indicator.animateItemSelected(this.viewPager.getCurrentItem());
        this.indicator.show();
    }

    /**
     * Keeps the screen on, then stops and restarts the controller. The stop comes first so any
     * earlier run ends before a new one starts. A showing dialog or a pending activity result
     * leaves pay mode stopped until processPopupClosed or onActivityResult.
     */
    public final void processCardSelection2() {
        AppLog.info(TAG, "processCardSelection() - Current page: " + this.currentPage);
        setScreenOn(true);
        if (isAnyDialogShown()) {
            AppLog.info(TAG, "Popup on top");
        } else if (this.awaitingActivityResult) {
            AppLog.info(TAG, "Waiting for activity result");
        } else {
            stopPayment();
            this.paymentController.start();
        }
    }

    /**
     * Keeps the screen on, redraws the pages and restarts selection, then enables the pager and
     * gives it focus.
     */
    public final void processOnResume2() {
        AppLog.info(TAG, "processOnResume()");
        ScreenKeeper.setKeepScreenOn(this, true);
        this.pagerAdapter.notifyDataSetChanged();
        processCardSelection2();
        this.viewPager.setEnabled(true);
        this.viewPager.requestFocus();
    }
}
