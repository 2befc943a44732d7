/*
 * Shows the stored cards in a horizontal, snapping list with one indicator dot per card. From the
 * list the user can delete a card after a confirmation dialog, or pick a card and return its
 * position to the caller. initViews builds the list, the swipe-to-dismiss frame and the dots, and
 * updateIndicatorCount and syncIndicator keep the dots matching the card count and the first fully
 * visible card. A confirmed deletion sets isDeleting, waits two seconds, removes the card locally
 * and then requests the remote delete, and finally refreshes the list or finishes when no cards
 * remain. A LIST_UPDATED broadcast triggers the same refresh-or-finish step for changes made
 * elsewhere.
 */
package com.samsung.android.samsungpay.gear.app.delete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.indicator.widget.SeslwIndicator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.SwipeDismissFrameLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.service.define.CardInfo;

import unnamed.AppLog;
import unnamed.SpayDialog;
import unnamed.ResultNotifier;
import unnamed.ConnectionManager;
import unnamed.CardManager;
import unnamed.DeleteCardAdapter;
import unnamed.DeleteCardListener;
import unnamed.AnalyticsLogger;
import unnamed.CardOperationException;
import unnamed.CardDeleteRequester;
import unnamed.CardSnapHelper;
import unnamed.EventDispatcher;

public class DeleteActivity extends SpayBaseActivity implements DeleteCardListener {
    public static final String TAG = DeleteActivity.class.getSimpleName();
    public DeleteCardAdapter adapter;
    public SeslwIndicator indicator;
    public LinearLayoutManager layoutManager;
    public boolean isDeleting;
    /**
     * The -100 sentinel never equals a real card count, so the first updateIndicatorCount call
     * always rebuilds the dots. Its removal loop runs zero times for a negative count.
     */
    public int lastCardCount = -100;
    /**
     * The -100 sentinel differs from every visible position, so the first non-forced syncIndicator
     * with a position of 0 or more always updates.
     */
    public int lastSelectedPos = -100;
    public RecyclerView recyclerView;
    public SwipeDismissFrameLayout swipeDismissLayout;
    public TextToSpeech textToSpeech;

    /**
     * Only LIST_UPDATED is handled, and only once the adapter exists. A null intent gives a null
     * action and is ignored. The list is refreshed while cards remain; the screen closes once the
     * count reaches zero.
     */
    public BroadcastReceiver listUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }
            AppLog.i(TAG, "broadcastReceiver::onReceive() - " + action);
            if ("com.samsung.android.samsungpay.gear.action.LIST_UPDATED".equals(action) && adapter != null) {
                if (CardManager.getInstance().getCardCount() > 0) {
                    adapter.refresh();
                } else {
                    finish();
                }
            }
        }
    };

    /**
     * Runs only when touch exploration is on, since textToSpeech is created only in that case.
     * QUEUE_FLUSH drops any speech still queued.
     */
    private Runnable ttsRunnable = new Runnable() {
        public void run() {
            textToSpeech.speak(getString(R.string.you_will_pay_with, getString(R.string.app_name)), TextToSpeech.QUEUE_FLUSH, null, null);
        }
    };

    public SwipeDismissFrameLayout.Callback dismissListener = new SwipeDismissFrameLayout.Callback() {
        @Override
        public void onDismissed(SwipeDismissFrameLayout swipeDismissFrameLayout) {
            AppLog.d(TAG, "onDismissed");
            super.onDismissed(swipeDismissFrameLayout);
            finish();
        }
    };

    /**
     * Returns false from the moment a deletion is confirmed until the delayed removal completes.
     */
    @Override
    public boolean shouldFinishOnStop() {
        return !this.isDeleting;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.delete_view);
        this.indicator = findViewById(R.id.indicator);
        Intent intent = getIntent();
        // A missing intent or extra falls back to position 0, the first card.
        initViews(intent != null ? intent.getIntExtra("SELECTED_POS", 0) : 0);
        registerListUpdateReceiver();
        // The "accessibility" string is Context.ACCESSIBILITY_SERVICE. The announcement is posted
        // one second after creation.
        if (((AccessibilityManager) getSystemService("accessibility")).isTouchExplorationEnabled()) {
            this.textToSpeech = new TextToSpeech(this, null);
            new Handler(getMainLooper()).postDelayed(this.ttsRunnable, 1000);
        }
    }

    public final void initViews(int selectedPosition) {
        this.recyclerView = findViewById(R.id.recycler_view);
        this.adapter = new DeleteCardAdapter(getApplicationContext());
        this.adapter.setListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        int scrollOffset = 0;
        // The offset applies only past the first card. The ternary maps 320 dpi to 39 dp, 340 dpi
        // to 47 dp, and any other density to 43 dp, before converting to pixels.
        if (selectedPosition >= 1) {
            // scroll offset in dp depends on the screen density
            int densityDpi = getResources().getDisplayMetrics().densityDpi;
            scrollOffset = ResultNotifier.dpToPx((float) (densityDpi != 320 ? densityDpi != 340 ? 43 : 47 : 39), getApplicationContext());
        }
        this.layoutManager.scrollToPositionWithOffset(selectedPosition, scrollOffset);
        updateIndicatorCount();
        new CardSnapHelper().attachToRecyclerView(this.recyclerView);
        // The default result is CANCELED with SELECTED_POS -1, so leaving by swipe or back reports
        // no selection. onCardClicked replaces this result with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("SELECTED_POS", -1);
        setResult(RESULT_CANCELED, intent);
        // Each scroll keeps the screen on and moves the dot highlight without forcing it, so
        // unchanged or mid-scroll positions are skipped.
        this.recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i2, int i3, int i4) {
                setScreenOn(true);
                syncIndicator(false);
            }
        });
        this.recyclerView.setScrollIndicators(View.SCROLL_INDICATOR_TOP);
        this.swipeDismissLayout = findViewById(R.id.swipe_dismiss);
        this.swipeDismissLayout.setSwipeable(true);
        // The back button does not dismiss through this layout; the swipe does, and
        // dismissListener then finishes the activity.
        this.swipeDismissLayout.setBackButtonDismissible(false);
        this.swipeDismissLayout.addCallback(this.dismissListener);
        // Both the dots and the list are forced left-to-right so their order stays aligned even
        // under a right-to-left locale.
        this.indicator.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.indicator.onRtlPropertiesChanged(View.LAYOUT_DIRECTION_LTR);
        this.recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.recyclerView.onRtlPropertiesChanged(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    public void onDestroy() {
        unregisterListUpdateReceiver();
        this.swipeDismissLayout.removeCallback(this.dismissListener);
        super.onDestroy();
    }

    private void registerListUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.samsung.android.samsungpay.gear.action.LIST_UPDATED");
        registerReceiver(this.listUpdateReceiver, intentFilter);
    }

    /**
     * Any exception is swallowed, including the IllegalArgumentException thrown when the receiver
     * is not registered.
     */
    private void unregisterListUpdateReceiver() {
        try {
            unregisterReceiver(this.listUpdateReceiver);
        } catch (Exception unused) {
        }
    }

    /**
     * Without a watch connection, showDefaultDialog is shown instead of the confirmation. In the
     * confirmation dialog, onConfirmed only logs a cancel-tap event and closes it; the deletion
     * runs from onDismissAction.
     */
    @Override
    public void onDeleteCardClicked(final CardInfo cardInfo) {
        boolean btConnected = ConnectionManager.getInstance().isConnected();
        AppLog.i(TAG, "onDeleteCardClicked() - btConnected: " + btConnected + ", card: " + cardInfo.toString());
        if (btConnected) {
            AnalyticsLogger.sendEvent("011", 1020, "Tap delete button_Delete card_[Watch]");
            final SpayDialog sh = new SpayDialog(this, 2);
            sh.setMessage(getString(R.string.delete_card));
            sh.setListener(new SpayDialog.DialogListener() {
                @Override
                public void onCancelled() {
                }

                @Override
                public void onConfirmed() {
                    AnalyticsLogger.sendEvent("011", 1021, "Tap cancel button_Delete card popup_[Watch]");
                    sh.dismiss();
                }

                @Override
                public void onDismissAction() {
                    // The connection is checked again here because it can drop while the dialog is
                    // open.
                    if (ConnectionManager.getInstance().isConnected()) {
                        AnalyticsLogger.sendEvent("011", 1022, "Tap OK button_Delete card popup_[Watch]");
                        isDeleting = true;
                        ResultNotifier.notifyDeleting(DeleteActivity.this);
                        AnalyticsLogger.sendEvent("011", 1023, "Card delete popup_Delete card popup_[Watch]");
                        // After the 2000 ms delay, the remote delete is requested only if
                        // removeCard returns true. A CardOperationException is swallowed, so the
                        // list refresh, the isDeleting reset and event 5 still run on failure.
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                AppLog.v(TAG, "deleting card: " + cardInfo.toString());
                                try {
                                    if (CardManager.getInstance().removeCard(cardInfo.getTokenId())) {
                                        new CardDeleteRequester().requestDelete(cardInfo.getTokenId(), cardInfo.getEnrollmentId(), false);
                                    }
                                } catch (CardOperationException unused) {
                                }
                                if (CardManager.getInstance().getCardCount() > 0) {
                                    adapter.refresh();
                                    updateIndicatorCount();
                                } else {
                                    finish();
                                }
                                isDeleting = false;
                                EventDispatcher.getInstance().dispatch(5, cardInfo.getTokenId(), false);
                            }
                        }, 2000);
                    } else {
                        showDefaultDialog();
                    }
                    sh.dismiss();
                }

                @Override
                public void onDismissed() {
                }
            });
            sh.show();
            return;
        }
        showDefaultDialog();
    }

    /**
     * The position is sent one higher than the adapter index; for example, the card at index 0 is
     * returned as SELECTED_POS 1.
     */
    @Override
    public void onCardClicked(int i) {
        AppLog.i(TAG, "onCardClicked() - " + i);
        Intent intent = new Intent();
        intent.putExtra("SELECTED_POS", i + 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Rebuilds the dots only when the count changes. For example, going from 3 cards to 2 removes
     * 3 dots, adds 2, then forces a highlight sync. Errors while removing dots are ignored.
     */
    public final void updateIndicatorCount() {
        if (this.adapter.getCardCount() != this.lastCardCount) {
            try {
                for (int i = 0; i < this.lastCardCount; i++) {
                    this.indicator.removeLastDot();
                }
            } catch (Exception unused) {
            }
            this.lastCardCount = this.adapter.getCardCount();
            for (int i2 = 0; i2 < this.lastCardCount; i2++) {
                this.indicator.addDot();
            }
            this.indicator.updateRotation();
            syncIndicator(true);
        }
    }

    /**
     * With force false, the indicator updates only for a non-negative position that differs from the
     * last one. With force true it always updates, and a negative position is clamped to 0.
     */
    public final void syncIndicator(boolean force) {
        // RecyclerView returns NO_POSITION (-1) when no card is fully visible, for example in the
        // middle of a swipe.
        int position = this.layoutManager.findFirstCompletelyVisibleItemPosition();
        if (force || (position >= 0 && position != this.lastSelectedPos)) {
            if (position < 0) {
                position = 0;
            }
            this.indicator.animateItemSelected(position);
            this.indicator.setDotsVisible(true);
            this.lastSelectedPos = position;
        }
    }
}
