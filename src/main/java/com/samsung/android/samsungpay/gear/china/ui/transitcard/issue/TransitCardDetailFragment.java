/*
 * Builds a scrolling card detail screen: a card-art header sits above body, detail, card-info and
 * bottom containers, which subclasses fill through the add...View methods. initView must run on
 * the inflated root before those methods or setCardWholeView are used, because it looks up every
 * container and empties any that were held before. Switching out of the whole view gives the body
 * a minimum height and plays a scroll animation that slides the card up. User scrolling is off
 * while that animation runs and comes back shortly after it ends. Pause and resume also turn
 * scrolling off and on for the same scroll view.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.issue.widget.BaseCardDetailScrollView;

import unnamed.ResourceUtils;
import unnamed.WpLogger;

public class TransitCardDetailFragment extends TransitIssueBaseFragment {
    public static final String TAG = TransitCardDetailFragment.class.getSimpleName();
    public ViewGroup bodyContainer;
    public BaseCardDetailScrollView scrollView;
    /**
     * Header height handed to the scroll view. It is set only once the collapse animation ends
     * with the view scrolled.
     */
    public int scrollHeaderHeight;
    public CardView cardView;
    public ViewGroup cardArtContainer;
    public ViewGroup detailContainer;
    public ViewGroup bottomContainer;
    /**
     * Starts true, so no minimum body height applies until setCardWholeView(false) is called.
     */
    public boolean wholeView = true;
    public ViewGroup cardInfoContainer;

    /**
     * The animated values run from 1 up to the collapse offset. At the start value, user scrolling
     * is locked. Each frame then scrolls the view to the current value, so the card moves up by
     * that many pixels.
     */
    private void onCardAnimationUpdate(ValueAnimator animation) {
        int count = (Integer) animation.getAnimatedValue();
        if (count == 1) {
            scrollView.setScrollingEnabled(false);
        }

        scrollView.scrollTo(0, count);
    }

    /**
     * With no whole view, the result is screen height plus the card area (card height minus its
     * top margin) minus the action bar height. For example, 2000 + (600 − 40) − 150 gives 2410. In
     * whole view there is no minimum (0).
     */
    public final int getBodyMinHeight() {
        if (this.isWholeView()) {
            return 0;
        } else {
            int cardAreaHeight = this.getResources().getDimensionPixelSize(R.dimen.transit_card_height) - this.getResources().getDimensionPixelSize(R.dimen.transit_card_view_margin_top);
            return this.getResources().getDisplayMetrics().heightPixels + cardAreaHeight - getActionBarHeight();
        }
    }

    /**
     * Reads a dimension from the activity theme and converts it to pixels for the current display.
     * If the theme does not resolve the attribute, it falls back to a fixed dimension resource.
     */
    public final int getActionBarHeight() {
        TypedValue outValue = new TypedValue();
        int actionBarHeight;
        if (activity.getTheme().resolveAttribute(16843499, outValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(outValue.data, this.getResources().getDisplayMetrics());
        } else {
            actionBarHeight = this.getResources().getDimensionPixelSize(R.dimen.winset_actionbar_height);
        }

        return actionBarHeight;
    }

    /**
     * Like the other add...View methods, this does nothing if the view is null or if initView has
     * not yet set the container. Otherwise it appends the view and makes the container visible.
     */
    public void addBottomView(View bottomView) {
        if (bottomContainer != null && bottomView != null) {
            bottomContainer.addView(bottomView);
            bottomContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Scrolls from 1 up to the card height minus the detail info height over 700 ms. For example,
     * with a card of 600 and info of 200, the view scrolls from 1 to 400.
     */
    public final void animateCardCollapse() {
        WpLogger.logVerbose(TAG, "setCardAnimation ");
        int startValue = 1;
        int endValue = this.getResources().getDimensionPixelSize(R.dimen.transit_card_height) - this.getResources().getDimensionPixelSize(R.dimen.transit_card_detail_info_height);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{startValue, endValue});
        valueAnimator.setDuration(700L);
        valueAnimator.addUpdateListener(this::onCardAnimationUpdate);
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                WpLogger.logVerbose(TransitCardDetailFragment.TAG, "onAnimationEnd");
                // The card-art container becomes the scroll header only if the animation left the
                // view scrolled down.
                if (scrollView.getCurrentScrollY() > 0) {
                    setScrollViewHeaderHeight();
                }

                // Scrolling is re-enabled 150 ms after the end, posted on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(this::restoreScrolling, 150L);
            }

            private void restoreScrolling() {
                scrollView.setScrollingEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void addCardInfoView(View infoView) {
        if (cardInfoContainer != null && infoView != null) {
            cardInfoContainer.addView(infoView);
            cardInfoContainer.setVisibility(View.VISIBLE);
        }

    }

    public void addCardArtView(View cardArtView) {
        if (cardView != null && cardArtView != null) {
            cardView.addView(cardArtView);
            cardView.setVisibility(View.VISIBLE);
        }

    }

    public void addDetailView(View detailView) {
        if (detailContainer != null && detailView != null) {
            detailContainer.addView(detailView);
            detailContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Uses the full card height, not the collapsed offset, as the header height.
     */
    public void setScrollViewHeaderHeight() {
        WpLogger.logInfo(TAG, "setScrollViewHeaderHeight()");
        scrollHeaderHeight = getResources().getDimensionPixelSize(R.dimen.transit_card_height);
        scrollView.setHeaderView(cardArtContainer, scrollHeaderHeight);
    }

    /**
     * The flag is stored first because getBodyMinHeight reads it. If called before initView,
     * bodyContainer is null, so only the flag is recorded and no animation runs.
     */
    public void setCardWholeView(boolean wholeView) {
        WpLogger.logVerbose(TAG, "setCardWholeView, isWholeView : " + wholeView);
        this.wholeView = wholeView;
        if (bodyContainer != null) {
            bodyContainer.setMinimumHeight(getBodyMinHeight());
            if (!wholeView) {
                animateCardCollapse();
            }
        }

    }

    /**
     * Each old container's children are removed before the field is replaced by the view from the
     * new root. This way, views added to an earlier layout do not stay inside the old containers.
     */
    public void initView(View rootView) {
        WpLogger.logVerbose(TAG, "initView");
        scrollView = rootView.findViewById(R.id.transit_purchase_scroll_view);
        if (cardView != null) {
            cardView.removeAllViews();
        }

        cardView = (CardView) rootView.findViewById(R.id.transit_purchase_card_view);
        cardArtContainer = rootView.findViewById(R.id.transit_purchase_card_art_container);
        cardArtContainer.setBackground(ResourceUtils.getDrawable(activity, R.color.winset_theme_background_color));
        bodyContainer = rootView.findViewById(R.id.transit_purchase_body_container);
        bodyContainer.setMinimumHeight(getBodyMinHeight());
        ImageView bodyBackground = rootView.findViewById(R.id.transit_purchase_body_view);
        bodyBackground.setImageDrawable(ResourceUtils.getDrawable(activity, R.drawable.pay_home_detail_card));
        if (cardInfoContainer != null) {
            cardInfoContainer.removeAllViews();
        }

        cardInfoContainer = (ViewGroup) rootView.findViewById(R.id.transit_purchase_card_info_view);
        if (detailContainer != null) {
            detailContainer.removeAllViews();
        }

        detailContainer = rootView.findViewById(R.id.transit_purchase_detail_container);
        detailContainer.setBackground(ResourceUtils.getDrawable(activity, R.color.winset_night_mode_color));
        if (bottomContainer != null) {
            bottomContainer.removeAllViews();
        }

        bottomContainer = rootView.findViewById(R.id.transit_purchase_bottom_container);
        bottomContainer.setBackground(ResourceUtils.getDrawable(activity, R.color.winset_night_mode_color));
    }

    /**
     * Scrolling stays off while paused. onResume turns it back on, and both leave the scroll view
     * unfocusable.
     */
    @Override
    public void onPause() {
        super.onPause();
        scrollView.setScrollingEnabled(false);
        scrollView.setFocusable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        scrollView.setScrollingEnabled(true);
        scrollView.setFocusable(false);
    }

    public boolean isWholeView() {
        return wholeView;
    }

    /**
     * Inflates without attaching to the container. initView must then be run on the returned root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transit_card_fragment_purchase, container, false);
    }


}
