/*
 * A FrameLayout that fades its background toward transparent black as a child is dragged and runs
 * a callback when the drag settles. dragCallback reacts to position changes from the
 * ViewDragHelper held in viewDragHelper, and computeScroll keeps invalidating while that helper is
 * still settling. When the helper reaches the idle state, endAction runs and the helper reference
 * is cleared, which also stops computeScroll from driving further frames.
 */
package com.samsung.android.samsungpay.gear.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import unnamed.IdGenerator;
import androidx.customview.widget.ViewDragHelper;
import unnamed.WpLogger;

public class SlideFrameLayout extends FrameLayout {
    public static final Interpolator interpolator = new AccelerateInterpolator(2);
    public int backgroundFade = 0;
    public long dragStartTime = 0;
    public int dragRange = 0;
    public int dragOffset = 0;
    public int maxAlpha = 255;
    public ViewDragHelper viewDragHelper = null;
    public ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View capturedChild, int activePointerId) {
            // Returns false for every view, so this callback never starts a drag from touch by
            // itself.
            return false;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // 0: drag has come to rest
            if (state == 0) {
                if (endAction != null) endAction.run();
                viewDragHelper = null;
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fading happens only while backgroundFade is 0 and a background exists. With
            // dragOffset 0, dragRange 100 and maxAlpha 255, top 50 gives 0.5, the interpolator
            // turns that into 0.0625, alpha is 0.9375 and alpha2 is 239; top 120 gives a negative
            // alpha, clamped to 0.
            if (backgroundFade == 0 && getBackground() != null) {
                float alpha = 1 - interpolator.getInterpolation((top - dragOffset) /(float)dragRange);
                int alpha2 = (int)(maxAlpha * alpha);
                if (alpha2 < 0) alpha2 = 0;
                WpLogger.logInfo("slide","alpha2 " + alpha2 + " top " + top);
                setBackgroundColor(Color.argb(alpha2, 0, 0, 0));
            }
        }
    };
    public Runnable endAction = null;

    public SlideFrameLayout(Context context) {
        super(context);
    }

    public SlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideFrameLayout(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public void setBackgroundFade(int value) {
        backgroundFade = value;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
            IdGenerator.postInvalidate(this);
        }
    }
}
