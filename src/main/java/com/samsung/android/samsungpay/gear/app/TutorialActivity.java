/*
 * Runs a swipeable tutorial: a pager of adapter pages with a dot indicator that shows its dots
 * while the user drags or scrolls and hides them once a page settles. The indicator gets one dot
 * per adapter page, and both views are forced left-to-right. Swiping the frame away finishes the
 * activity, but the back button does not. On creation it may also request the notice status once
 * and then start payment setup. The dismiss callback is added in onCreate and removed in
 * onDestroy, so both views must exist before any other method here runs.
 */
package com.samsung.android.samsungpay.gear.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.indicator.widget.SeslwIndicator;
import androidx.viewpager2.widget.ViewPager2;
import androidx.wear.widget.SwipeDismissFrameLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;

import unnamed.AppLog;
import unnamed.CardSettings;
import unnamed.DeviceUtils;
import unnamed.LockManager;
import unnamed.PaymentManager;
import unnamed.PaymentSetupListener;
import unnamed.TutorialAdapter;

public class TutorialActivity extends SpayBaseActivity {
    public static final String TAG = TutorialActivity.class.getSimpleName();

    public ViewPager2 viewPager;
    public TutorialAdapter adapter;
    public SeslwIndicator indicator;
    public SwipeDismissFrameLayout swipeDismissLayout;
    /**
     * Swiping the layout away finishes the activity. Back-button dismissal is turned off in
     * onCreate, so a swipe is the only way this callback is reached.
     */
    public SwipeDismissFrameLayout.Callback dismissListener = new SwipeDismissFrameLayout.Callback() {
        @Override
        public void onDismissed(SwipeDismissFrameLayout swipeDismissFrameLayout) {
            AppLog.debug(TAG, "onDismissed");
            super.onDismissed(swipeDismissFrameLayout);
            TutorialActivity.this.finish();
        }
    };

    @Override
    public boolean shouldFinishOnStop() {
        return false;
    }

    public void disableLockScreen() {
        checkAppStatus(false);
    }

    @Override
    public boolean isLockRequired() {
        // A positive lock state means a lock is required. Zero or a negative value means it is
        // not.
        return LockManager.getInstance().getLockState() > 0;
    }

    @Override
    public boolean isAppAlreadyNormal() {
        return false;
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tutorial);
        viewPager = (ViewPager2) findViewById(R.id.viewPager);
        TutorialAdapter tutorialAdapter = new TutorialAdapter(this);
        adapter = tutorialAdapter;
        viewPager.setAdapter(tutorialAdapter);
        indicator = (SeslwIndicator) findViewById(R.id.indicator);
        // Adds one dot per page, so an adapter with 3 items gives 3 dots. The rotation is
        // refreshed after each dot is added.
        int N = adapter.getItemCount();
        for (int i = 1; i <= N; i++) {
            indicator.addDot();
            indicator.updateRotation();
        }
        indicator.show();
        // Together these callbacks keep the dots visible during a drag or scroll and hidden once a
        // page is selected or the scroll ends.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Idle and settling both switch the
                // indicator animation off.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    AppLog.info(TAG, "[onPageScrollStateChanged] state : " + state + ". setBezelDrawable(false) showAnimation(true)");
                    indicator.setBezelDrawable(false);
                    indicator.setDotsVisible(true);
                    return;
                }
                AppLog.info(TAG, "[onPageScrollStateChanged] state : " + state + ". Else showAnimation(false)");
                indicator.setDotsVisible(false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // This runs on every scroll frame, so the pager stays enabled and focused and the
                // dots stay visible for the whole scroll.
                viewPager.setEnabled(true);
                AppLog.info(TAG, "[onPageScrolled] showAnimation(true)");
                indicator.setDotsVisible(true);
                viewPager.requestFocus();
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setEnabled(true);
                viewPager.requestFocus();
                AppLog.info(TAG, "[onPageSelected] animateItemSelected(" + position + ") mIndicator.showAnimation(false)");
                // Moves the indicator to the new page before hiding the dots, so the selection is
                // already current when they next appear.
                indicator.animateItemSelected(position);
                indicator.setDotsVisible(false);
                super.onPageSelected(position);
            }
        });
        this.swipeDismissLayout = (SwipeDismissFrameLayout) findViewById(R.id.swipe_dismiss);
        swipeDismissLayout.setSwipeable(true);
        // Only a swipe can dismiss the tutorial. The back button does not close it through this
        // layout.
        swipeDismissLayout.setBackButtonDismissible(false);
        swipeDismissLayout.addCallback(dismissListener);
        // Both the indicator and the pager are fixed to left-to-right, so dot order matches page
        // order even under a right-to-left locale.
        indicator.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        indicator.onRtlPropertiesChanged(View.LAYOUT_DIRECTION_LTR);
        viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        viewPager.onRtlPropertiesChanged(View.LAYOUT_DIRECTION_LTR);
        // Must run after the adapter and indicator are set. It jumps to page 0 without a smooth
        // scroll and marks dot 0 as selected.
        setupPager();

        // Request the notice status once when none is stored yet
        if (TextUtils.isEmpty(CardSettings.getInstance().getNoticeStatus()) && !CardSettings.getInstance().isNoticeChecked()) {
            // Setting the checked flag in the callback keeps this request from repeating on a
            // later launch. Payment setup starts only when the returned context passes the
            // validity check.
            PaymentManager.requestNoticeStatus(context -> {
                CardSettings.getInstance().setNoticeChecked(true);
                if (DeviceUtils.isValid(context)) {
                    PaymentManager.startPaymentSetup(context, false, PaymentManager.PaymentType.INNER, new PaymentSetupListener(this));
                }
            });
        }

    }

    public final void setupPager() {
        viewPager.setCurrentItem(0, false);
        indicator.animateItemSelected(0);
    }

    @Override // android.app.Activity
    public void onDestroy() {
        // Mirrors the addCallback in onCreate, so the listener does not outlive the activity.
        swipeDismissLayout.removeCallback(dismissListener);
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        // Any generic motion event turns the bezel drawable on. Returning false leaves the event
        // unconsumed for other handlers.
        indicator.setBezelDrawable(true);

        return false;
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        // Re-enables and refocuses the pager each time the activity comes back to the foreground.
        viewPager.setEnabled(true);
        viewPager.requestFocus();
    }
}
