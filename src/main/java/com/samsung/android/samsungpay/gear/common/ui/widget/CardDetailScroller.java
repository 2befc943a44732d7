/*
 * Scroll container for a card detail screen that does not scroll from direct touches. It consumes
 * touch events without acting on them and moves only through fling, smoothScrollTo and its own
 * OverScroller. computeScroll advances that scroller through overScrollBy; when the scroll reaches
 * an end, it feeds the current velocity into the top or bottom edge effect, which draw() then
 * paints if drawing is enabled. The measured height is derived from the screen size and the
 * switcher's padding values, so setDetailSwitcher must be called before the first measure or draw.
 */
package com.samsung.android.samsungpay.gear.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EdgeEffect;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.DisplayUtils;
import unnamed.ServiceTypeHelper;
import unnamed.WpLogger;

public class CardDetailScroller extends ScrollView {

    public static final String TAG = CardDetailScroller.class.getSimpleName();
    public CardListDetailSwitcher detailSwitcher;
    public OverScroller scroller;
    public EdgeEffect topEdgeEffect;
    public EdgeEffect bottomEdgeEffect;
    public boolean overScrollDrawEnabled = true;
    /**
     * Scaled overfling distance from ViewConfiguration, passed as the vertical overscroll limit in
     * computeScroll.
     */
    public int overflingDistance;
    /**
     * Scroll position recorded on each computeScroll step; comparing it with the current position
     * tells whether an end was just reached rather than already resting there.
     */
    public int lastScrollX;
    public int lastScrollY;

    public void setDetailSwitcher(CardListDetailSwitcher cardDetailSwitcher) {
        this.detailSwitcher = cardDetailSwitcher;
    }

    public CardDetailScroller(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.overScrollDrawEnabled = true;
        this.lastScrollX = 0;
        this.lastScrollY = 0;
        this.scroller = new OverScroller(context);
        this.overflingDistance = ViewConfiguration.get(context).getScaledOverflingDistance();
        // OVER_SCROLL_NEVER also drops both edge effects in setOverScrollMode.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Child height minus the viewport height inside the vertical padding, floored at zero; for
     * example, a 3000px child in an 1830px view with no padding gives 1170, and a child shorter
     * than the viewport gives 0.
     */
    private int getScrollRange() {
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight() - ((getHeight() - getPaddingBottom()) - getPaddingTop())) : 0;
    }

    public final void drawEdgeEffects(Canvas outCanvas) {
        int scrollValue = getScrollY();
        int savedCount = outCanvas.save();
        int width = getWidth();
        int height = getHeight();
        if (!this.topEdgeEffect.isFinished()) {
            // The top glow is shifted down by the difference between the two padding values, and
            // shifted up by any negative scroll offset.
            int paddingDifference = (int) (this.detailSwitcher.getDetailContentTopPaddingL() - this.detailSwitcher.getDetailContentTopPaddingD());
            outCanvas.translate(0.0f, (float) (paddingDifference + Math.min(0, scrollValue)));
            this.topEdgeEffect.setSize(width, height);
            if (this.topEdgeEffect.draw(outCanvas)) {
                // While the effect is still animating, another frame is requested.
                postInvalidateOnAnimation();
            }
        }
        if (!this.bottomEdgeEffect.isFinished()) {
            // Moving left by the width and then rotating 180 degrees about (width, 0) flips the
            // glow so it spans 0 to width at the bottom of the visible area and points upward.
            outCanvas.translate(((float) (-width)) + 0.0f, ((float) (Math.max(getScrollRange(), scrollValue) + height)) + 0.0f);
            outCanvas.rotate(180.0f, (float) width, 0.0f);
            this.bottomEdgeEffect.setSize(width, height);
            if (this.bottomEdgeEffect.draw(outCanvas)) {
                postInvalidateOnAnimation();
            }
        }
        outCanvas.restoreToCount(savedCount);
    }

    public final boolean hasDisplayCutout(View checkView) {
        // Without root insets, for example before the view is attached, the caught
        // NullPointerException makes the result false.
        boolean isCutout = true;
        try {
            DisplayCutout displayCutout = checkView.getRootWindowInsets().getDisplayCutout();
            if (displayCutout == null || displayCutout.getBoundingRects() == null) {
                isCutout = false;
            }
            return isCutout;
        } catch (NullPointerException e) {
            WpLogger.logWarning(TAG, "hasDisplayCutout : " + e);
            return false;
        }
    }

    @Override
    public void computeScroll() {
        int scrollRange = getScrollRange();
        int scrollMode = getOverScrollMode();
        // Modes 0 and 1 are OVER_SCROLL_ALWAYS and OVER_SCROLL_IF_CONTENT_SCROLLS; with the NEVER
        // mode set in the constructor, the edge effects are null and this block is skipped.
        if (scrollMode == 0 || (scrollMode == 1 && scrollRange > 0)) {
            if (getScrollY() <= 0 && this.lastScrollY != getScrollY()) {
                this.topEdgeEffect.onAbsorb((int) this.scroller.getCurrVelocity());
            } else if (getScrollY() >= scrollRange && this.lastScrollY != getScrollY()) {
                this.bottomEdgeEffect.onAbsorb((int) this.scroller.getCurrVelocity());
            }
        }
        if (this.scroller.computeScrollOffset()) {
            this.lastScrollX = getScrollX();
            this.lastScrollY = getScrollY();
            int x = this.scroller.getCurrX();
            int y = this.scroller.getCurrY();
            if (!(this.lastScrollX == x && this.lastScrollY == y)) {
                int oldX = this.lastScrollX;
                int oldY = this.lastScrollY;
                // The scroller's absolute position is turned into a delta from the current scroll,
                // clamped to 0..scrollRange with overflingDistance of vertical slack.
                overScrollBy(x - oldX, y - oldY, oldX, oldY, 0, scrollRange, 0, this.overflingDistance, false);
            }
        } else if (this.scroller.isFinished()) {
            this.lastScrollX = getScrollX();
            this.lastScrollY = getScrollY();
            super.computeScroll();
        }
    }

    public void stopScrolling() {
        if (!this.scroller.isFinished()) {
            this.scroller.forceFinished(true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.overScrollDrawEnabled && ((this.topEdgeEffect != null && !this.topEdgeEffect.isFinished()) || (this.topEdgeEffect != null && !this.bottomEdgeEffect.isFinished()))) {
            drawEdgeEffects(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because the view never intercepts, children receive touches first; any touch they leave
        // unhandled is consumed here without scrolling the view.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void fling(int velocityY) {
        int height = (getHeight() - getPaddingBottom()) - getPaddingTop();
        int bottom = getChildAt(0).getHeight();
        this.scroller.forceFinished(true);
        // In this service type the fling snaps: any positive velocity scrolls to the bottom and
        // anything else to the top, instead of a free fling.
        if ("SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType())) {
            if (velocityY > 0) {
                smoothScrollTo(getScrollX(), Math.max(0, bottom - height));
            } else {
                smoothScrollTo(getScrollX(), 0);
            }
        } else {
            // The free fling is bounded to 0..bottom-height with no overscroll, and it needs a
            // child at index 0.
            this.scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, Math.max(0, bottom - height), 0, 0);
        }
        // Edge effect drawing is re-enabled on each fling, so a caller that disabled it gets the
        // glows again after the next fling.
        setOverScrollModeDrawEnable(true);
        postInvalidateOnAnimation();
    }

    public int getStatusBarHeight() {
        // Looks up the platform status bar dimension by name and returns 0 when that resource is
        // not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The scroll offset is saved before the layout and restored after it, so a relayout does
        // not move the content.
        int oldX = getScrollX();
        int oldY = getScrollY();
        super.onLayout(changed, left, top, right, bottom);
        scrollTo(oldX, oldY);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced EXACTLY to the screen height, minus the status bar only
        // when there is no cutout, minus the action bar, plus the padding difference, e.g. 2000 -
        // 60 - 150 + 40 = 1830. detailSwitcher must be set before measuring.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(((DisplayUtils.measureScreenSize(getContext()).getHeight() - (hasDisplayCutout(this) ? 0 : getStatusBarHeight())) - ((int) getResources().getDimension(R.dimen.winset_actionbar_height))) + ((int) (this.detailSwitcher.getDetailContentTopPaddingL() - this.detailSwitcher.getDetailContentTopPaddingD())), View.MeasureSpec.EXACTLY));
    }

    public CardDetailScroller(Context context) {
        super(context);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        // Value 2 is OVER_SCROLL_NEVER; any other mode creates both edge effects once and keeps
        // them across later mode changes.
        if (overScrollMode != 2) {
            if (this.topEdgeEffect == null) {
                Context context = getContext();
                this.topEdgeEffect = new EdgeEffect(context);
                this.bottomEdgeEffect = new EdgeEffect(context);
            }
        } else {
            this.bottomEdgeEffect = null;
            this.topEdgeEffect = null;
        }
        super.setOverScrollMode(overScrollMode);
    }

    public void setOverScrollModeDrawEnable(boolean enable) {
        this.overScrollDrawEnabled = enable;
    }
}
