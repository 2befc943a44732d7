/*
 * Shows the user's cards in a swipeable pager and runs the payment flow for the card on screen.
 * Whenever paging settles, the activity resumes, a popup closes or the payment framework connects,
 * refreshCurrentCard picks the card for the current page and starts a chain: selectCard, then
 * authenticateCard from its callback, then startPayment from that callback. Along the way
 * paymentStatus steps from PAYMENT_STOPPED through SELECT_CARD_IN_PROGRESS and
 * AUTHENTICATION_IN_PROGRESS to PAYMENT_IN_PROGRESS, and each step refuses to run from any other
 * state. stopPayment puts everything back to PAYMENT_STOPPED and runs before each new selection,
 * on pause, when a popup appears and when a drag starts. A broadcast receiver reacts to list
 * changes and transaction results, and a repeating timer closes the app once pay mode has run its
 * full length.
 */
package com.samsung.android.samsungpay.gear.app;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.indicator.widget.SeslwIndicator;
import androidx.viewpager2.widget.ViewPager2;
import androidx.wear.widget.SwipeDismissFrameLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.lockpolicy.LockActivity;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.app.delete.DeleteActivity;
import com.samsung.android.samsungpay.gear.payfw.IAuthenticationCallback;
import com.samsung.android.samsungpay.gear.payfw.ISelectCardCallback;
import com.samsung.android.samsungpay.gear.payfw.SspayErrorE;
import com.samsung.android.samsungpay.gear.service.define.CardInfo;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AddCardAvailability;
import unnamed.AddCardLauncher;
import unnamed.AddCardSession;
import unnamed.AnalyticsLogger;
import unnamed.AuthFailedDialog;
import unnamed.CardPageListener;
import unnamed.CardPagerAdapter;
import unnamed.CardRepository;
import unnamed.CardState;
import unnamed.CountryCodeConverter;
import unnamed.CountryFeature;
import unnamed.DeviceRegion;
import unnamed.PayFrameworkManager;
import unnamed.PayPopup;
import unnamed.PayScreenFlags;
import unnamed.PaymentFeedback;
import unnamed.PaymentModeState;
import unnamed.PaymentStatus;
import unnamed.SpayLog;
import unnamed.SpayPreferences;

/**
 * Acts as the adapter's CardPageListener, so taps, long presses and add-card requests on pages
 * come back here.
 */
public class CardActivity extends SpayBaseActivity implements CardPageListener {
    public static final String TAG = CardActivity.class.getSimpleName();
    /**
     * Built in initViews, so any method that uses it (resetPaymentState, the receiver, the page
     * callbacks) must run after onCreate.
     */
    public CardPagerAdapter cardAdapter;
    public AuthFailedDialog errorDialog;
    public PayPopup lockSetPopup;
    public PayPopup alreadyAddedPopup;
    public PayPopup paymentCompletedPopup;
    public SeslwIndicator indicator;
    public ViewPager2 viewPager;
    public SwipeDismissFrameLayout swipeDismissLayout;
    /**
     * Counts payment timer runs since pay mode started; reset to 0 by resetPaymentState and when a
     * drag begins.
     */
    public int timerTicks;
    /**
     * Pager position, not card index: outside single-card mode, page 0 is the add-card page and
     * card i sits on page i + 1.
     */
    public int currentPage = 0;
    public Timer paymentTimer;
    public TimerTask paymentTimerTask;
    /**
     * Challenge returned by selectCard and checked again by the authentication callback; 0 means
     * no authentication to clean up in stopPayment.
     */
    public long authId = 0L;
    /**
     * Read by the timer task on the timer thread; once resetPaymentState clears it, the next timer
     * run closes the app.
     */
    public boolean paymentInProgress = false;
    /**
     * Set while DeleteActivity or LockActivity is open; refreshCurrentCard skips payment and
     * isReadyForPopup returns false until onActivityResult clears it.
     */
    public boolean waitingForActivityResult = false;
    public boolean isSingleCardCountry;
    /**
     * Lets the lock popup's dismiss callback tell a dismissal caused by the OK button, which opens
     * the lock screen, from one that should close the activity.
     */
    public boolean lockSetRequested = false;
    /**
     * Number of indicator pages last set by updateIndicator, kept so the next update can loop over
     * the old count before the new one.
     */
    public int pageCount = 0;
    public BroadcastReceiver transactionReceiver;
    /**
     * Drives the select, authenticate, pay chain; each stage checks for the status the previous
     * stage left.
     */
    public PaymentStatus paymentStatus = PaymentStatus.PAYMENT_STOPPED;
    /**
     * A swipe-to-dismiss gesture on the root layout closes this activity.
     */
    public SwipeDismissFrameLayout.Callback dismissListener = new SwipeDismissFrameLayout.Callback () {

        @Override
        public void onDismissed(SwipeDismissFrameLayout layout) {
            SpayLog.verbose(TAG, "onDismissed");
            super.onDismissed(layout);
            CardActivity.this.finish();
        }
    };

    public CardActivity() {
        timerTicks = 0;
        // Built in the constructor so the same receiver instance is used by both
        // registerTransactionReceiver and unregisterTransactionReceiver.
        transactionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String s = (intent != null) ? intent.getAction() : null;
                SpayLog.notice(CardActivity.TAG, "broadcastReceiver::onReceive() - " + s);
                // After a list change the current page is clamped to the card count; pages run
                // 0..count, so with 3 cards a stale page 5 becomes page 3, the last card.
                if ("com.samsung.android.samsungpay.gear.action.LIST_UPDATED".equals(s)) {
                    if (CardActivity.this.cardAdapter != null) {
                        final int currentItem = CardActivity.this.viewPager.getCurrentItem();
                        CardActivity.this.cardAdapter.notifyDataSetChanged();
                        final int cardCount = CardRepository.getInstance().getCardCount();
                        final int item = currentItem > cardCount ? cardCount : currentItem;
                        CardActivity.this.viewPager.setCurrentItem(item, false);
                        // A new payment attempt starts only when none is running, so a list
                        // refresh does not restart an ongoing payment.
                        if (cardCount > 0 && CardActivity.this.paymentStatus == PaymentStatus.PAYMENT_STOPPED) {
                            SpayLog.info(CardActivity.TAG, "Payment is not ongoing, try payment");
                            CardActivity.this.refreshCurrentCard();
                        }
                    }
                    CardActivity.this.updateIndicator();
                }
                else if ("com.samsung.android.samsungpay.gear.action.TRANSACTION_STARTED".equals(s)) {
                    SpayLog.info(CardActivity.TAG, "Transaction started");
                }
                else if ("com.samsung.android.samsungpay.gear.action.TRANSACTION_SUCCESSFUL".equals(s)) {
                    SpayLog.info(CardActivity.TAG, "Transaction successful");
                    // Clears local pay mode and the timer, but leaves paymentStatus and authId
                    // unchanged.
                    CardActivity.this.resetPaymentState();
                    // The completed card is looked up by the token_id extra; when no card matches,
                    // showPaymentCompletedPopup logs and shows nothing.
                    final CardInfo c = CardRepository.getInstance().findCard(intent.getStringExtra("token_id"), CardRepository.KeyType.TOKEN_ID);
                    CardActivity.this.showPaymentCompletedPopup(c);
                    PaymentFeedback.notifyStatus(4);
                }
                else if ("com.samsung.android.samsungpay.gear.action.TRANSACTION_FAILED".equals(s)) {
                    SpayLog.info(CardActivity.TAG, "Transaction failed");
                    CardActivity.this.resetPaymentState();
                    PaymentFeedback.notifyStatus(3);
                }
            }
        };
    }

    private void registerTransactionReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.LIST_UPDATED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.TRANSACTION_STARTED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.TRANSACTION_SUCCESSFUL");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.TRANSACTION_FAILED");
        // Registered as not exported, so broadcasts from other apps do not reach this receiver.
        ContextCompat.registerReceiver(this, this.transactionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Any exception is swallowed, so calling this when the receiver was never registered or is
     * already removed has no effect.
     */
    private void unregisterTransactionReceiver() {
        try {
            this.unregisterReceiver(this.transactionReceiver);
        }
        catch (Exception ex) {}
    }

    @Override
    public boolean isPopupShowing() {
        final boolean isPopupShowing = super.isPopupShowing();
        boolean b = true;
        boolean b2;
        if (!(b2 = isPopupShowing)) {
            b2 = isPopupShowing;
            if (this.errorDialog != null) {
                b2 = (isPopupShowing || this.errorDialog.isShowing());
            }
        }
        boolean b3;
        if (!(b3 = b2)) {
            b3 = b2;
            if (this.lockSetPopup != null) {
                b3 = (b2 || this.lockSetPopup.isShowing());
            }
        }
        boolean b4;
        if (!(b4 = b3)) {
            b4 = b3;
            if (this.alreadyAddedPopup != null) {
                b4 = (b3 || this.alreadyAddedPopup.isShowing());
            }
        }
        if (b4 || this.paymentCompletedPopup == null || !this.paymentCompletedPopup.isShowing()) {
            b = b4;
        }
        SpayLog.info(CardActivity.TAG, "Dialog shown: " + b);
        return b;
    }

    @Override
    public boolean isReadyForPopup() {
        // Popups wait while a child activity started for a result is still open.
        return !this.waitingForActivityResult;
    }

    @Override
    public boolean isLockRequired() {
        // Lock is required only once at least one card is stored.
        return CardRepository.getInstance().getCardCount() > 0;
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        SpayLog.notice(CardActivity.TAG, "onActivityResult(req: " + n + ", res: " + n2 + ")");
        if (n != 1) {
            if (n == 2) {
                // Once LockActivity returns, the add-card flow continues only if the device now
                // has a secure lock; otherwise the activity closes.
                if (((KeyguardManager) this.getSystemService("keyguard")).isDeviceSecure()) {
                    AddCardSession.getInstance().setEntryPoint("add_card");
                    AddCardLauncher.start(this);
                }
                else {
                    SpayLog.error(CardActivity.TAG, "PIN not set, closing app");
                    this.finish();
                }
            }
            else {
                return;
            }
        }
        else {
            // -1 is Activity.RESULT_OK; the SELECTED_POS extra is used as the pager position if it
            // is set and no greater than the card count, which is the last page.
            if (n2 == -1) {
                final int intExtra = intent.getIntExtra("SELECTED_POS", -1);
                if (intExtra != -1 && intExtra <= CardRepository.getInstance().getCardCount()) {
                    this.viewPager.setCurrentItem(intExtra, false);
                }
            }
            this.updateIndicator();
        }
        // Cleared only for requests 1 and 2, letting refreshCurrentCard and popups run again.
        this.waitingForActivityResult = false;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        SpayLog.info(CardActivity.TAG, "onCreate()");
        // Card-country mode must be read before initViews, because page layout and indicator count
        // depend on it.
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_card);
        this.isSingleCardCountry = CountryFeature.isSingleCardCountry();
        SpayLog.debug(CardActivity.TAG, "onCreate() - isSingleCardCountry:" + this.isSingleCardCountry);
        this.initViews();
        // Registered after initViews, because list-update broadcasts use the pager and adapter.
        this.registerTransactionReceiver();
    }

    @Override
    public void onDestroy() {
        SpayLog.info(CardActivity.TAG, "onDestroy()");
        // Dismissed before teardown, so the popup does not outlive its activity.
        if (this.paymentCompletedPopup != null) {
            this.paymentCompletedPopup.dismiss();
        }
        this.unregisterTransactionReceiver();
        this.waitingForActivityResult = false;
        // Removed so the swipe layout no longer holds a callback into a destroyed activity.
        this.swipeDismissLayout.removeCallback(this.dismissListener);
        super.onDestroy();
    }

    @Override
    public void onPopupClosed() {
        SpayLog.info(CardActivity.TAG, "processPopupClosed");
        // Closing a popup resumes the payment flow for the current card.
        this.refreshCurrentCard();
    }

    @Override
    public void onPopupShown() {
        SpayLog.info(CardActivity.TAG, "processPopupShown");
        // Showing a popup stops any ongoing payment; refreshCurrentCard also skips payment while a
        // popup is showing.
        this.stopPayment();
    }

    @Override
    public void onPause() {
        SpayLog.info(CardActivity.TAG, "onPause()");
        // Screen flags are turned off before payment stops, so the activity leaves pay mode
        // entirely when it is not in the foreground.
        PayScreenFlags.set(this, false);
        this.stopPayment();
        super.onPause();
    }

    @Override
    public void onResume() {
        SpayLog.info(CardActivity.TAG, "onResume()");
        this.processOnResume();
        super.onResume();
    }

    @Override
    public void onAddCardClicked() {
        AnalyticsLogger.sendEvent("010", 1010L, "Tap + button_Pay mode_[Watch]");
        // Ten cards is the limit, the same count shown in showAlreadyAddedPopup's message.
        if (CardRepository.getInstance().getCardCount() >= 10) {
            SpayLog.info(CardActivity.TAG, "Can't add more cards, current count: " + CardRepository.getInstance().getCardCount());
            this.showAlreadyAddedPopup();
        }
        else if (AddCardAvailability.getInstance().isAvailable()) {
            // Without a secure lock, adding a card is blocked until the lock-setup popup leads
            // through LockActivity (request 2).
            if (!((KeyguardManager)this.getSystemService("keyguard")).isDeviceSecure()) {
                SpayLog.info(CardActivity.TAG, "PIN not set");
                this.showLockSetDialog();
            }
            else {
                AddCardSession.getInstance().setEntryPoint("add_card");
                AddCardLauncher.start(this);
            }
        }
        else {
            this.showAddCardUnavailable();
        }
    }

    @Override
    public void onCardClicked(final boolean b) {
        SpayLog.debug(CardActivity.TAG, "Card clicked");
        long n;
        String s;
        // true means the card art was tapped and false means the tutorial was closed; the choice
        // is saved and the pages are redrawn to reflect it.
        if (b) {
            n = 1011L;
            s = "Tap card art image_Pay mode_[Watch]";
        }
        else {
            n = 1012L;
            s = "Tap close tutorial button_Pay mode_[Watch]";
        }
        AnalyticsLogger.sendEvent("010", n, s);
        SpayPreferences.getInstance().setCardArtTapped(b);
        this.cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVerifyCardClicked(final CardInfo cardInfo) {
        SpayLog.debug(CardActivity.TAG, "onVerifyCardClicked() ----> called");
        // The enrollment ID is stored on the shared session before the add-card flow starts, so
        // that flow can pick up which card to verify.
        AddCardSession.getInstance().setVerifyCardId(cardInfo.getEnrollmentId());
        AddCardLauncher.start(this);
    }

    @Override
    public void onDeleteRequested() {
        AnalyticsLogger.sendEvent("010", 1013L, "Press and hold the screen_Pay mode_[Watch]");
        // Deletion is not offered in single-card countries.
        if (!this.isSingleCardCountry) {
            this.waitingForActivityResult = true;
            final Intent intent = new Intent(this, DeleteActivity.class);
            // The extra is a card index, so page 1, the first card, sends 0.
            intent.putExtra("SELECTED_POS", this.viewPager.getCurrentItem() - 1);
            this.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onPfConnected() {
        super.onPfConnected();
        SpayLog.debug(CardActivity.TAG, "PF connected");
        // Selection needs the framework service, so the first payment attempt also runs once it
        // connects.
        this.refreshCurrentCard();
    }

    public final void processOnResume() {
        SpayLog.info(CardActivity.TAG, "processOnResume()");
        PayScreenFlags.set(this, true);
        // Pages are redrawn before payment restarts, so card state changed while paused shows up.
        this.cardAdapter.notifyDataSetChanged();
        this.refreshCurrentCard();
        this.viewPager.setEnabled(true);
        this.viewPager.requestFocus();
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent motionEvent) {
        // Returns false so the motion event is still treated as unhandled.
        this.indicator.setBezelDrawable(true);
        return false;
    }

    public final void initViews() {
        this.viewPager = (ViewPager2)this.findViewById(R.id.viewPager);
        this.swipeDismissLayout = (SwipeDismissFrameLayout)this.findViewById(R.id.swipe_dismiss);
        final RelativeLayout relativeLayout = (RelativeLayout)this.findViewById(R.id.loading_page);
        this.cardAdapter = new CardPagerAdapter(this);
        this.cardAdapter.setCardPageListener(this);
        this.viewPager.setAdapter(this.cardAdapter);
        // With no cards the pager keeps its default position, the add-card page outside
        // single-card mode.
        if (CardRepository.getInstance().getCardCount() > 0) {
            if (!this.isSingleCardCountry) {
                // page 0 is the add card page, so cards start at 1
                this.viewPager.setCurrentItem(this.getLastViewedCardIndex() + 1);
            }
            else {
                this.viewPager.setCurrentItem(0);
            }
        }
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback () {
            @Override
            public void onPageScrollStateChanged(final int n) {
                SpayLog.debug(CardActivity.TAG, "Page scroll state changed: " + n);
                super.onPageScrollStateChanged(n);
                // Scroll state 1 is dragging and 0 is idle; the settling state 2 changes nothing
                // here.
                if (n != 1) {
                    if (n == 0) {
                        SpayLog.info(CardActivity.TAG, "onPageScrollStateChanged currentPage : " + CardActivity.this.currentPage + " count : " + CardRepository.getInstance().getCardCount());
                        CardActivity.this.cardAdapter.setScrolling(false);
                        CardActivity.this.indicator.x(false);
                        // Posted so the redraw and the new payment attempt run after the pager has
                        // settled on its final page.
                        CardActivity.this.viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                CardActivity.this.cardAdapter.notifyDataSetChanged();
                                CardActivity.this.refreshCurrentCard();
                            }
                        });
                    }
                }
                else {
                    CardActivity.this.cardAdapter.setScrolling(true);
                    CardActivity.this.indicator.setBezelDrawable(false);
                    CardActivity.this.indicator.x(true);
                    // A drag stops pay mode at once; the termination event is logged only if a
                    // payment timer was ever created.
                    CardActivity.this.viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            CardActivity.this.cardAdapter.notifyDataSetChanged();
                            if (CardActivity.this.paymentTimer != null) {
                                AnalyticsLogger.sendEventWithDetail("010", 1015L, "Terminate pay mode NFC only_Pay mode_[Watch]", "Others");
                                CardActivity.this.paymentTimer.cancel();
                                CardActivity.this.paymentTimer.purge();
                            }
                            CardActivity.this.timerTicks = 0;
                            CardActivity.this.stopPayment();
                        }
                    });
                }
            }
            
            @Override
            public void onPageScrolled(final int currentPage, final float n, final int n2) {
                SpayLog.debug(CardActivity.TAG, "Page scrolled: " + currentPage);
                super.onPageScrolled(currentPage, n, n2);
                CardActivity.this.viewPager.setEnabled(true);
                CardActivity.this.viewPager.requestFocus();
                CardActivity.this.currentPage = currentPage;
                CardActivity.this.indicator.x(true);
                // With a single page the indicator is set back right after every scroll event.
                if (CardActivity.this.pageCount == 1) {
                    CardActivity.this.indicator.x(false);
                }
            }
            
            @Override
            public void onPageSelected(final int indicatorPos) {
                SpayLog.debug(CardActivity.TAG, "Page selected: " + indicatorPos);
                CardActivity.this.viewPager.setEnabled(true);
                CardActivity.this.viewPager.requestFocus();
                CardActivity.this.currentPage = indicatorPos;
                (CardActivity.this.indicator).r(indicatorPos);
                CardActivity.this.indicator.x(false);
                super.onPageSelected(indicatorPos);
            }
        });
        this.swipeDismissLayout.setSwipeable(true);
        this.swipeDismissLayout.e(false);
        this.swipeDismissLayout.addCallback(this.dismissListener);
        (this.indicator = (SeslwIndicator)this.findViewById(R.id.indicator)).setLayoutDirection(0);
        this.indicator.onRtlPropertiesChanged(0);
        this.viewPager.setLayoutDirection(0);
        this.viewPager.onRtlPropertiesChanged(0);
        // Runs last, because it needs both the adapter and the indicator in place.
        this.updateIndicator();
    }

    public final void updateIndicator() {
        // The old count is saved first, because pageCount is overwritten below and the first loop
        // runs once per previous page.
        final int previousCount = this.pageCount;
        if (this.isSingleCardCountry) {
            this.pageCount = 1;
        }
        else {
            // Uses the adapter's item count, including the add-card page when the adapter provides
            // one.
            this.pageCount = this.cardAdapter.getItemCount();
        }
        for (int i = 0; i < previousCount; ++i) {
            this.indicator.v();
        }
        for (int j = 0; j < this.pageCount; ++j) {
            this.indicator.q();
        }
        this.indicator.t();
        // Positioned from the pager's current item, so after a list update the indicator follows
        // the clamped page.
        this.indicator.r(this.viewPager.getCurrentItem());
        this.indicator.w();
    }

    public final int getLastViewedCardIndex() {
        // Falls back to the default card's card ID when no last-viewed card is saved. The value is
        // then looked up as a TOKEN_ID key.
        String s = SpayPreferences.getInstance().getLastViewedCard();
        if (TextUtils.isEmpty(s)) {
            final CardInfo defaultCard = CardRepository.getInstance().getDefaultCard();
            if (defaultCard != null) {
                s = defaultCard.getCardId();
            }
        }
        int d;
        // An unknown or missing card gives index 0, so initViews opens on page 1, the first card.
        if ((d = CardRepository.getInstance().indexOf(s, CardRepository.KeyType.TOKEN_ID)) < 0) {
            d = 0;
        }
        SpayLog.info(CardActivity.TAG, "Last viewed card: " + s);
        SpayLog.info(CardActivity.TAG, "Index of last viewed card: " + d);
        return d;
    }

    public final void refreshCurrentCard() {
        SpayLog.info(CardActivity.TAG, "Current page: " + this.currentPage);
        // Payment screen mode is turned on even when the checks below skip payment.
        this.setPaymentScreen(true);
        if (this.isPopupShowing()) {
            SpayLog.info(CardActivity.TAG, "Popup on top");
        }
        else if (this.waitingForActivityResult) {
            SpayLog.info(CardActivity.TAG, "Waiting for activity result");
        }
        else {
            // Stopping first puts paymentStatus back to PAYMENT_STOPPED, which selectCard
            // requires.
            this.stopPayment();
            CardInfo one = null;
            if (this.isSingleCardCountry) {
                if (CardRepository.getInstance().getCardCount() > 0) {
                    one = CardRepository.getInstance().getCardAt(0);
                }
            }
            else if (this.currentPage > 0 && this.currentPage <= CardRepository.getInstance().getCardCount()) {
                one = CardRepository.getInstance().getCardAt(this.currentPage - 1);
            }
            if (one != null) {
                SpayLog.info(CardActivity.TAG, "Setting last viewed card: " + one.getCardName());
                SpayLog.info(CardActivity.TAG, "Token ID: " + one.getTokenId());
                // The card ID is saved so getLastViewedCardIndex can reopen on this card next
                // time.
                SpayPreferences.getInstance().setLastViewedCard(one.getCardId());
                this.activateCard(one);
            }
        }
    }

    public final void showLockSetDialog() {
        (this.lockSetPopup = new PayPopup(this, 1)).setListener(new PayPopup.Listener() {
            @Override
            public void onDialogDismissed() {
                SpayLog.debug(CardActivity.TAG, "showLockSetDialog onDialogDismissed");
                if (!CardActivity.this.lockSetRequested) {
                    CardActivity.this.finish();
                }
                CardActivity.this.lockSetRequested = false;
            }
            
            @Override
            public void onDialogCancelled() {
                SpayLog.debug(CardActivity.TAG, "showLockSetDialog onDialogCancelled");
            }
            
            @Override
            public void onNegativeButtonClicked() {
            }
            
            @Override
            public void onPositiveButtonClicked() {
                SpayLog.debug(CardActivity.TAG, "showLockSetDialog OnPositiveButtonClicked");
                final Intent intent = new Intent(CardActivity.this.getApplicationContext(), LockActivity.class);
                intent.setFlags(537001984);
                // Request code 2 is handled in onActivityResult, which continues to add a card
                // once a lock is set.
                CardActivity.this.startActivityForResult(intent, 2);
                CardActivity.this.waitingForActivityResult = true;
                // Both flags are set before dismiss(), so the dismiss callback sees
                // lockSetRequested true and does not close the activity; it then resets the flag.
                CardActivity.this.lockSetRequested = true;
                CardActivity.this.lockSetPopup.dismiss();
            }
        });
        this.lockSetPopup.setPositiveButtonText(this.getString(R.string.ok));
        this.lockSetPopup.setTitle(this.getString(R.string.set_lock));
        this.lockSetPopup.setMessage(this.getString(R.string.setting_lock_for_watch_helps_protect_financial_info));
        this.lockSetPopup.show();
    }

    public final void showAlreadyAddedPopup() {
        (this.alreadyAddedPopup = new PayPopup(this, 1)).setListener(new PayPopup.Listener() {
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
                CardActivity.this.alreadyAddedPopup.dismiss();
            }
        });
        this.alreadyAddedPopup.setPositiveButtonText(this.getString(R.string.ok));
        // The count 10 picks both the plural form and the number shown, matching the limit in
        // onAddCardClicked.
        this.alreadyAddedPopup.setMessage(this.getResources().getQuantityString(R.plurals.already_added_x_cards_identifier, 10, new Object[] { 10 }));
        this.alreadyAddedPopup.show();
    }

    public final void showPaymentCompletedPopup(final CardInfo cardInfo) {
        if (cardInfo == null) {
            SpayLog.error(CardActivity.TAG, "showPaymentCompletedPopup() - card==null, this should never happen");
            return;
        }
        (this.paymentCompletedPopup = new PayPopup(this, 1)).setListener(new PayPopup.Listener() {
            @Override
            public void onDialogDismissed() {
                CardActivity.this.finish();
            }
            
            @Override
            public void onDialogCancelled() {
                CardActivity.this.finish();
            }
            
            @Override
            public void onNegativeButtonClicked() {
            }
            
            @Override
            public void onPositiveButtonClicked() {
                SpayLog.notice(CardActivity.TAG, "showPaymentCompletedPopup() - OnPositiveButtonClicked");
                AnalyticsLogger.sendEventWithDetail("012", 1031L, "Close payment completed popup_Payment completed popup_[Watch]", "Tap OK");
                CardActivity.this.paymentCompletedPopup.dismiss();
            }
        });
        this.paymentCompletedPopup.setTitle(this.getString(R.string.payment_completed));
        this.paymentCompletedPopup.setPositiveButtonText(this.getString(R.string.ok));
        String a = "";
        final StringBuffer sb = new StringBuffer("");
        try {
            // If region lookup or conversion throws, the code stays empty and the non-BR message
            // is used.
            a = CountryCodeConverter.convert(DeviceRegion.getRegion());
        }
        catch (Exception ex) {
            SpayLog.error(CardActivity.TAG, "showPaymentCompletedPopup() - exception in getting country code - " + ex.getMessage());
        }
        SpayLog.debug(CardActivity.TAG, "showPaymentCompletedPopup() - countryCode: " + a);
        String string;
        // Message example: last four 1234 gives "****1234" on one line, then for BR the card's
        // digital code followed by the localized label in parentheses, and otherwise the localized
        // cashier hint.
        if (a.equals("BR")) {
            sb.append("****" + cardInfo.getLastFourDigits() + "\n");
            string = cardInfo.getDigitalCode() + "(" + this.getString(R.string.digital_code) + ")";
        }
        else {
            sb.append("****" + cardInfo.getLastFourDigits() + "\n");
            string = this.getString(R.string.last_4_digits_for_cashier);
        }
        this.paymentCompletedPopup.setMessage(sb.append(string).toString());
        this.paymentCompletedPopup.show();
        AnalyticsLogger.sendEvent("012", 1030L, "Payment completed popup_Payment completed popup_[Watch]");
    }

    public final void activateCard(final CardInfo cardInfo) {
        // Only cards in ACTIVE state start a selection; other states and null return without
        // stopping a running payment.
        if (cardInfo == null || cardInfo.getCardState() != CardState.ACTIVE) {
            return;
        }
        if (PayFrameworkManager.getInstance().isConnected()) {
            try {
                // Stops first so paymentStatus is PAYMENT_STOPPED when selectCard checks it;
                // without this, selectCard would log and return.
                this.stopPayment();
                this.selectCard(cardInfo.getTokenId());
            }
            catch (Exception ex) {
                SpayLog.error(CardActivity.TAG, "exception in invoking pf apis");
            }
        }
        else {
            SpayLog.error(CardActivity.TAG, "Not connected to PF!! ERROR!!");
        }
    }

    public final void selectCard(final String tokenId) {
        try {
            // A selection already under way, or a running payment, blocks a new one; the caller
            // must stop payment first.
            if (this.paymentStatus != PaymentStatus.PAYMENT_STOPPED) {
                SpayLog.error(CardActivity.TAG, "Inconsistent state, payment status: " + this.paymentStatus.name());
                return;
            }
            SpayLog.info(CardActivity.TAG, "Selecting card: " + tokenId);
            PayFrameworkManager.getInstance().getService().selectCard(tokenId, new ISelectCardCallback.Stub() {
                @Override
                public void onComplete(final int n, final String s) {
                    // Callbacks arriving after stopPayment or a newer selection has changed the
                    // status are ignored.
                    if (CardActivity.this.paymentStatus != PaymentStatus.SELECT_CARD_IN_PROGRESS) {
                        SpayLog.error(CardActivity.TAG, "Select card cb received in inconsistent state, payment status: " + CardActivity.this.paymentStatus.name());
                        return;
                    }
                    SpayLog.info(CardActivity.TAG, "Select card cb received");
                    final CardInfo c = CardRepository.getInstance().findCard(tokenId, CardRepository.KeyType.TOKEN_ID);
                    if (n == SspayErrorE.SSPAY_ERROR_NONE.getValue()) {
                        // On success, the response string is parsed as the challenge; a
                        // non-numeric value throws inside the callback before any state changes.
                        CardActivity.this.authId = Long.parseLong(s);
                        SpayLog.info(CardActivity.TAG, "Select card success: response: " + Long.toHexString(CardActivity.this.authId));
                        // Card state and adapter changes are posted to the main looper, because
                        // the service callback can arrive on another thread.
                        new Handler(CardActivity.this.getMainLooper()).post(() -> {
                            c.setCardState(CardState.ACTIVE);
                            CardActivity.this.cardAdapter.notifyDataSetChanged();
                        });
                        CardActivity.this.authenticateCard();
                    }
                    else if (n == SspayErrorE.SSPAY_ERROR_CARD_TEMPORARY_UNAVAILABLE.getValue()) {
                        SpayLog.error(CardActivity.TAG, "Temporarily unavailable");
                        new Handler(CardActivity.this.getMainLooper()).post(() -> {
                            c.setCardState(CardState.TEMP_UNAVAILABLE);
                            CardActivity.this.cardAdapter.notifyDataSetChanged();
                        });
                    }
                    else {
                        SpayLog.error(CardActivity.TAG, "Payment unavailable");
                        new Handler(CardActivity.this.getMainLooper()).post(() -> {
                            c.setCardState(CardState.PAYMENT_UNAVAILABLE);
                            CardActivity.this.cardAdapter.notifyDataSetChanged();
                        });
                    }
                }
            });
            // Set only after the remote call returns without throwing; if it throws, the status
            // stays PAYMENT_STOPPED.
            this.paymentStatus = PaymentStatus.SELECT_CARD_IN_PROGRESS;
        }
        catch (Exception ex) {
            SpayLog.exception(CardActivity.TAG, "exception in selectCard() - " + ex.getMessage(), ex);
        }
    }

    public final void authenticateCard() {
        try {
            // Must follow a successful selectCard callback, while the status is still
            // SELECT_CARD_IN_PROGRESS.
            if (this.paymentStatus != PaymentStatus.SELECT_CARD_IN_PROGRESS) {
                SpayLog.error(CardActivity.TAG, "Inconsistent state, payment status: " + this.paymentStatus.name());
                return;
            }
            SpayLog.info(CardActivity.TAG, "Authenticate: " + Long.toHexString(this.authId));
            PayFrameworkManager.getInstance().getService().doAuthentication(this.authId, new IAuthenticationCallback.Stub() {
                @Override
                public void onComplete(final int n, final String s) {
                    if (CardActivity.this.paymentStatus != PaymentStatus.AUTHENTICATION_IN_PROGRESS) {
                        SpayLog.error(CardActivity.TAG, "Auth cb received in inconsistent state, payment status: " + CardActivity.this.paymentStatus.name());
                        return;
                    }
                    SpayLog.info(CardActivity.TAG, "Auth cb received: " + n);
                    if (n == SspayErrorE.SSPAY_ERROR_NONE.getValue()) {
                        final long long1 = Long.parseLong(s);
                        SpayLog.info(CardActivity.TAG, "Auth success: response: " + Long.toHexString(long1));
                        // Payment starts only when the challenge returned equals the one from
                        // selectCard; a mismatch is logged and the status stays
                        // AUTHENTICATION_IN_PROGRESS.
                        if (CardActivity.this.authId == long1) {
                            SpayLog.info(CardActivity.TAG, "Payment started");
                            PaymentFeedback.notifyStatus(1);
                            CardActivity.this.startPayment();
                        }
                        else {
                            SpayLog.error(CardActivity.TAG, "challenge is different");
                            SpayLog.error(CardActivity.TAG, "authId: " + Long.toHexString(CardActivity.this.authId) + "challenge: " + Long.toHexString(long1));
                        }
                    }
                    else if (n == SspayErrorE.SSPAY_ERROR_SECURITY_RESTRICTED.getValue()) {
                        SpayLog.error(CardActivity.TAG, "Auth failed, close app");
                        // The dialog is kept in errorDialog, so isPopupShowing reports it and
                        // blocks further payment attempts.
                        new Handler(CardActivity.this.getMainLooper()).post(() -> {
                            SpayLog.info(CardActivity.TAG, "Authentication failed");
                            CardActivity.this.errorDialog = new AuthFailedDialog(CardActivity.this);
                            CardActivity.this.errorDialog.show();
                        });
                    }
                    else if (n == SspayErrorE.SSPAY_ERROR_NO_DATA_FOUND.getValue()) {
                        SpayLog.error(CardActivity.TAG, "Auth failed since auth obj cleared");
                        // When the framework has lost the authentication object, the flow restarts
                        // from refreshCurrentCard: stop, reselect, re-authenticate.
                        new Handler(CardActivity.this.getMainLooper()).post(() -> {
                            SpayLog.info(CardActivity.TAG, "Retry!!");
                            CardActivity.this.refreshCurrentCard();
                        });
                    }
                    else {
                        SpayLog.error(CardActivity.TAG, "Auth failed due to unknown reason: " + n);
                    }
                }
            });
            // Set after the remote call returns, and checked by the callback above before it acts.
            this.paymentStatus = PaymentStatus.AUTHENTICATION_IN_PROGRESS;
        }
        catch (Exception ex) {
            SpayLog.exception(CardActivity.TAG, "exception in authenticateCard() - " + ex.getMessage(), ex);
        }
    }

    public final void startPayment() {
        // Runs only from the authentication callback, while the status is
        // AUTHENTICATION_IN_PROGRESS.
        if (this.paymentStatus != PaymentStatus.AUTHENTICATION_IN_PROGRESS) {
            SpayLog.error(CardActivity.TAG, "Inconsistent state, payment status: " + this.paymentStatus.name());
            return;
        }
        AnalyticsLogger.sendEvent("010", 1014L, "Entering pay mode_Pay mode_[Watch]");
        SpayLog.notice(CardActivity.TAG, "startPayment: " + Long.toHexString(this.authId));
        try {
            // Status changes and the timer start only when startPay returns SSPAY_ERROR_NONE; any
            // other result leaves the status as it was.
            if (PayFrameworkManager.getInstance().getService().startPay(this.authId, 0) == SspayErrorE.SSPAY_ERROR_NONE.getValue()) {
                SpayLog.notice(CardActivity.TAG, "Payment started!!");
                this.paymentStatus = PaymentStatus.PAYMENT_IN_PROGRESS;
                this.paymentInProgress = true;
                this.paymentTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        SpayLog.info(CardActivity.TAG, "Payment in progress: " + CardActivity.this.timerTicks);
                        if (CardActivity.this.paymentInProgress) {
                            PaymentFeedback.notifyStatus(2);
                        }
                        // pay mode ends after 38 ticks of 1330 ms
                        if (!CardActivity.this.paymentInProgress || CardActivity.this.timerTicks == 38) {
                            if (CardActivity.this.timerTicks == 38) {
                                SpayLog.info(CardActivity.TAG, "Timer completed, close app!!");
                                AnalyticsLogger.sendEventWithDetail("010", 1015L, "Terminate pay mode NFC only_Pay mode_[Watch]", "Timeout");
                            }
                            else {
                                SpayLog.info(CardActivity.TAG, "paymentInProgress: " + CardActivity.this.paymentInProgress + ", close app!!");
                            }
                            // The app closes either on timeout or once resetPaymentState has
                            // cleared paymentInProgress.
                            CardActivity.this.paymentTimer.cancel();
                            CardActivity.this.finishAffinity();
                        }
                        CardActivity.this.timerTicks++;
                    }
                };
                // The payment timer is created and scheduled on the main looper, together with
                // switching the adapter into payment mode for the current page.
                new Handler(this.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CardActivity.this.cardAdapter.setPaymentMode(true, CardActivity.this.currentPage);
                        CardActivity.this.cardAdapter.notifyDataSetChanged();
                        CardActivity.this.paymentTimer = new Timer();
                        CardActivity.this.paymentTimer.schedule(CardActivity.this.paymentTimerTask, 1330L, 1330L);
                    }
                });
            }
        }
        catch (Exception ex) {
            SpayLog.exception(CardActivity.TAG, "exception in startPayment() - " + ex.getMessage(), ex);
        }
    }

    /**
     * Safe to call in any state: remote stopPay and cleanupAuthentication run only when connected
     * and not already stopped. Local state is reset every time.
     */
    public final void stopPayment() {
        SpayLog.info(CardActivity.TAG, "Stop payment");
        // Shared pay mode is turned off first, even when the framework is not connected.
        PaymentModeState.getInstance().setActive(false);
        if (PayFrameworkManager.getInstance().isConnected()) {
            try {
                if (this.paymentStatus != PaymentStatus.PAYMENT_STOPPED) {
                    PayFrameworkManager.getInstance().getService().stopPay();
                    // Authentication is cleaned up only if a challenge was received; authId 0
                    // means selectCard never succeeded.
                    if (this.authId != 0L) {
                        SpayLog.info(CardActivity.TAG, "Cleanup auth");
                        PayFrameworkManager.getInstance().getService().cleanupAuthentication(this.authId);
                    }
                }
            }
            catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        this.authId = 0L;
        this.paymentStatus = PaymentStatus.PAYMENT_STOPPED;
        this.resetPaymentState();
    }

    public final void resetPaymentState() {
        // Clearing the flag also makes a still-running timer task close the app on its next run,
        // although the timer is cancelled just below.
        this.paymentInProgress = false;
        this.cardAdapter.setPaymentMode(false, this.currentPage);
        this.cardAdapter.notifyDataSetChanged();
        if (this.paymentTimer != null) {
            this.paymentTimer.cancel();
            // Cancelled tasks are purged from the timer queue; a cancelled Timer cannot be reused,
            // so startPayment always creates a new one.
            this.paymentTimer.purge();
        }
        this.timerTicks = 0;
    }
}
