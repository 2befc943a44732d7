/*
 * A NestedScrollView that records its clamped vertical scroll offset, shrinks a header view as
 * content scrolls up, and can be switched off. onOverScrolled stores the offset in currentScrollY,
 * and onTouchEvent passes it to TouchHandler, which may consume the touch before normal scrolling
 * runs. onScrollChanged sets the header height to headerHeight minus the clamped offset.
 * setHeaderView must be given a view whose layout params are FrameLayout.LayoutParams, because
 * both onScrollChanged and onTouchEvent cast to that type.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import unnamed.TouchHandler;
import unnamed.WpLogger;

public class BaseCardDetailScrollView extends NestedScrollView {
    public static final String TAG = BaseCardDetailScrollView.class.getSimpleName();
    /**
     * Gets first refusal on every touch in onTouchEvent, together with currentScrollY.
     */
    public final TouchHandler touchHandler;
    public View headerView;
    /**
     * Clamped vertical offset, or -1 when the top edge was hit with vertical clamping; starts at
     * 0.
     */
    public int currentScrollY = 0;
    /**
     * Full header height; the header shrinks from this value as the content scrolls.
     */
    public int headerHeight;
    public boolean scrollingEnabled = true;

    public BaseCardDetailScrollView(Context context) {
        super(context);
        touchHandler = new TouchHandler(context);
    }

    public BaseCardDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHandler = new TouchHandler(context);
    }

    public BaseCardDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchHandler = new TouchHandler(context);
    }

    public int getCurrentScrollY() {
        return currentScrollY;
    }

    /**
     * Nothing is resized here; the header is first resized on the next scroll change.
     */
    public void setHeaderView(View headerView, int headerHeight) {
        this.headerView = headerView;
        this.headerHeight = headerHeight;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        WpLogger.logVerbose(TAG, "onInterceptTouchEvent.  mScrollable = " + scrollingEnabled);
        // Don't do anything with intercepted touch events if we're not scrollable
        return scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Largest valid offset: for a scroll range of 1500 and a visible extent of 600, this is
        // 900.
        int heightViewWithPadding = computeVerticalScrollRange() - computeVerticalScrollExtent();

        int newY;
        if (scrollY < 0) {
            newY = 0;
        } else if (scrollY > heightViewWithPadding) {
            newY = heightViewWithPadding;
        } else {
            newY = scrollY;
        }

        // For example, an overscroll to -20 that was clamped gives newY 0 and is stored as -1, so
        // TouchHandler can tell a hit top edge from a plain offset of 0.
        if (newY == 0 && clampedY) { //hit bounds
            currentScrollY = -1;
        } else {
            currentScrollY = newY; //Set current scroll position
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        int heightViewWithPadding = computeVerticalScrollRange() - computeVerticalScrollExtent();

        int newY;
        if (y < 0) {
            newY = 0;
        } else if (y > heightViewWithPadding) {
            newY = heightViewWithPadding;
        } else {
            newY = y;
        }

        if (headerView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerView.getLayoutParams();
            // With headerHeight 300, an offset of 120 gives 180 and an offset of 400 gives 0,
            // never a negative height.
            lp.height = Math.max(headerHeight - newY, 0);
            headerView.setLayoutParams(lp);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHandler.handleTouch(event, currentScrollY, this)) {
            return true;
        }

        int headerLayoutHeight = 0;

        if (headerView != null) {
            // Uses the current, possibly shrunk, layout height, so touches below the visible part
            // of the header still scroll.
            headerLayoutHeight = ((FrameLayout.LayoutParams) headerView.getLayoutParams()).height;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            WpLogger.logVerbose(TAG, "onTouchEvent.  action = " + event.getAction() + " / mScrollable = " + scrollingEnabled);

            // Ignore touches that start on the header or while scrolling is disabled
            if (!scrollingEnabled || event.getY() < headerLayoutHeight) {
                return false;
            }
        }

        // Exceptions thrown by the base touch handling are swallowed and reported as not handled.
        try {
            // finally pass all touch events to the scrollview's onTouch
            return super.onTouchEvent(event);
        } catch (IllegalStateException | IllegalArgumentException e) {
            return false;
        }
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }
}
