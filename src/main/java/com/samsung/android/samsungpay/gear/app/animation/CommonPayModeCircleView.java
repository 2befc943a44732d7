/*
 * Draws up to four circle drawables as two repeating pairs of pulses. In each pulse a circle grows
 * from startScale to endScale while fading in and then out. The animators only write scale and
 * alpha into the shared CircleState entries. A self-reposting runnable invalidates the view every
 * 33 ms while running, and onDraw paints each visible circle scaled about its centre. Subclasses
 * set the size, endScale and secondPulseDelay before calling start. stop cancels everything and
 * can fade the circles out over 200 ms.
 */
package com.samsung.android.samsungpay.gear.app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.AppLog;
import unnamed.DrawableUtils;
import unnamed.Interpolators;

public abstract class CommonPayModeCircleView extends View {
    /**
     * Mutable per-circle state that the animators write and onDraw reads. visible starts false, so
     * a circle is not drawn until an animator has updated it at least once.
     */
    public static class CircleState {
        public float alpha;
        public Drawable drawable;
        public float scale;
        public boolean visible;

        public CircleState(Drawable drawable, float initialAlpha, float initialScale) {
            this.alpha = initialAlpha;
            this.scale = initialScale;
            this.drawable = drawable;
        }

    }

    /**
     * Writes the animated alpha into a circle and marks it visible. Pulses pass false for
     * invalidation and rely on the redraw runnable. The stop fade-out passes true because the
     * runnable has stopped by then.
     */
    public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public CircleState circle;
        public boolean invalidateOnUpdate;

        public AlphaUpdateListener(CircleState circleState, boolean shouldInvalidate) {
            circle = circleState;
            invalidateOnUpdate = shouldInvalidate;
        }

        @Override // android.animation.ValueAnimator.AnimatorUpdateListener
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            circle.alpha = (Float) valueAnimator.getAnimatedValue();
            circle.visible = true;
            if (invalidateOnUpdate) {
                CommonPayModeCircleView.this.invalidate();
            }
        }
    }

    /**
     * The scale counterpart of AlphaUpdateListener. It marks the circle visible on each update and
     * redraws only when invalidateOnUpdate is set.
     */
    public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public CircleState circle;
        public boolean invalidateOnUpdate;

        public ScaleUpdateListener(CircleState circleState, boolean shouldInvalidate) {
            circle = circleState;
            invalidateOnUpdate = shouldInvalidate;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            circle.scale = (Float) valueAnimator.getAnimatedValue();
            circle.visible = true;
            if (invalidateOnUpdate) {
                CommonPayModeCircleView.this.invalidate();
            }
        }
    }

    public boolean running;
    public float circleHeight;
    public float circleWidth;
    public Timer timer;
    public CircleState[] circles;
    public Animator pulseAnimator1;
    public Animator pulseAnimator2;
    public AnimatorSet animatorSet;
    public Rect circleBounds;
    public boolean stopped;
    public float startScale;
    public float endScale;
    public long scaleDuration;
    public long fadeInDuration;
    public long fadeOutDuration;
    /**
     * Left at 0 unless a subclass sets it before start. It delays the first run of the second
     * pulse pair.
     */
    public long secondPulseDelay;
    public long pulseGap;
    public Runnable invalidateTask;
    public CommonPayModeCircleView(Context context) {
        super(context);

        circles = new CircleState[4];
        circleBounds = new Rect();
        // Each circle scales from 0.11 to 1 over 2360 ms. It fades in for 1030 ms and out for 1330
        // ms, which also totals 2360 ms, so the fade ends exactly as the growth ends.
        startScale = 0.11f;
        endScale = 1;
        long scaleMs = 2360;
        scaleDuration = scaleMs;
        fadeInDuration = 1030;
        fadeOutDuration = 1330;
        pulseGap = 300;

        invalidateTask = new Runnable() {
            @Override
            public void run() {
                // Drops any pending copy of itself first, so repeated posts never stack. Once
                // running is false or the view is detached, it stops reposting and the loop ends.
                removeCallbacks(this);
                if (running && isAttachedToWindow()) {
                    invalidate();
                    postOnAnimationDelayed(this, 33);
                }
            }
        };
    }

    /**
     * Sets the same defaults and redraw runnable as the single-argument constructor.
     */
    public CommonPayModeCircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        circles = new CircleState[4];
        circleBounds = new Rect();
        startScale = 0.11f;
        endScale = 1;
        long scaleMs = 2360;
        scaleDuration = scaleMs;
        fadeInDuration = 1030;
        fadeOutDuration = 1330;
        pulseGap = 300;

        invalidateTask = new Runnable() {
            @Override
            public void run() {
                removeCallbacks(this);
                if (running && isAttachedToWindow()) {
                    invalidate();
                    postOnAnimationDelayed(this, 33);
                }
            }
        };
    }

    /**
     * Sets the same defaults and redraw runnable as the other constructors.
     */
    public CommonPayModeCircleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        circles = new CircleState[4];
        circleBounds = new Rect();
        startScale = 0.11f;
        endScale = 1;
        long scaleMs = 2360;
        scaleDuration = scaleMs;
        fadeInDuration = 1030;
        fadeOutDuration = 1330;
        pulseGap = 300;

        invalidateTask = new Runnable() {
            @Override
            public void run() {
                removeCallbacks(this);
                if (running && isAttachedToWindow()) {
                    invalidate();
                    postOnAnimationDelayed(this, 33);
                }
            }
        };
    }

    /**
     * Scale and alpha play together, with the fade-in and fade-out in sequence inside. The alpha
     * interpolator is set on the inner sequential set only, so the scale keeps its own
     * interpolator.
     */
    public final Animator createPulseAnimator(CircleState circleState) {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(startScale, endScale);
        ofFloat.setInterpolator(Interpolators.scaleInterpolator);
        ofFloat.addUpdateListener(new ScaleUpdateListener(circleState, false));
        ofFloat.setDuration(scaleDuration);
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0, 1);
        fadeInAnimator.addUpdateListener(new AlphaUpdateListener(circleState, false));
        fadeInAnimator.setDuration(fadeInDuration);
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
        fadeOutAnimator.addUpdateListener(new AlphaUpdateListener(circleState, false));
        fadeOutAnimator.setDuration(fadeOutDuration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeInAnimator, fadeOutAnimator);
        animatorSet.setInterpolator(Interpolators.alphaInterpolator);
        AnimatorSet pulseSet = new AnimatorSet();
        pulseSet.playTogether(ofFloat, animatorSet);
        return pulseSet;
    }

    public final void initCircles(int firstDrawableId, int secondDrawableId, float initialAlpha, float initialScale) {
        // Visits i3 = 0 and 2, filling the pairs (0,1) and (2,3). The first circle of each pair
        // takes drawable firstDrawableId, the second takes secondDrawableId. Existing circles are kept, so drawable ids passed
        // on a later start are ignored.
        for (int i3 = 0; i3 < 4 && i3 + 1 < 4; i3 += 2) {
            CircleState[] circleStateArr = circles;
            if (circleStateArr[i3] == null) {
                circleStateArr[i3] = new CircleState(DrawableUtils.getDrawable(getContext(), firstDrawableId), initialAlpha, initialScale);
            }
            CircleState[] circleStateArr2 = circles;
            if (circleStateArr2[i3 + 1] == null) {
                circleStateArr2[i3 + 1] = new CircleState(DrawableUtils.getDrawable(getContext(), secondDrawableId), initialAlpha, initialScale);
            }
        }
    }

    /**
     * The second circle starts pulseGap (300 ms) after the first. With defaults, a pair therefore
     * lasts 300 + 2360 = 2660 ms.
     */
    public final Animator createPulseSet(CircleState circle1, CircleState circle2) {
        Animator postPulseAnimator = createPulseAnimator(circle1);
        Animator animateSet = createPulseAnimator(circle2);
        animateSet.setStartDelay(pulseGap);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(postPulseAnimator, animateSet);
        return animatorSet;
    }

    /**
     * Does nothing while already running. Pair (0,1) starts at once and pair (2,3) waits
     * secondPulseDelay. Each pair restarts itself when it ends, unless the view is detached or
     * stopped.
     */
    public void start(int firstDrawableId, int secondDrawableId) {
        boolean wasRunning = running;
        if (!wasRunning) {
            // Circles begin fully transparent at the start scale of 0.11.
            initCircles(firstDrawableId, secondDrawableId, 0, 0.11f);
            pulseAnimator1 = createPulseSet(circles[0], circles[1]);
            CircleState[] circleStateArr = circles;
            pulseAnimator2 = createPulseSet(circleStateArr[2], circleStateArr[3]);
            pulseAnimator2.setStartDelay(secondPulseDelay);
            pulseAnimator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (isAttachedToWindow() && !stopped) {
                        animator.start();
                        return;
                    }
                    AppLog.warn("CommonPayModeCircleView", "Pulse1 detached or canceled " + stopped);
                }
            });
            pulseAnimator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (isAttachedToWindow() && !stopped) {
                        // Clears the start delay so that secondPulseDelay offsets only the first
                        // run of the second pair, not every repeat.
                        animator.setStartDelay(0);
                        animator.start();
                        return;
                    }
                    AppLog.warn("CommonPayModeCircleView", "Pulse2 detached or canceled " + stopped);
                }
            });
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(pulseAnimator1, pulseAnimator2);
            animatorSet.start();
            // Both flags are set after the animators are built. The end listeners read stopped,
            // and the redraw runnable reads running.
            stopped = false;
            running = true;
            postOnAnimation(invalidateTask);
        }
    }

    /**
     * The stopped guard makes repeated calls no-ops. stopped is set before the cancels because
     * cancelling fires onAnimationEnd, and the listeners must see stopped and skip their restart.
     */
    public void stop(boolean animate) {
        if (!stopped) {
            stopped = true;
            running = false;
            Timer timer = this.timer;
            if (timer != null) {
                timer.cancel();
                this.timer = null;
            }
            Animator animator = pulseAnimator1;
            if (animator != null) {
                animator.cancel();
                pulseAnimator1 = null;
            }
            animator = pulseAnimator2;
            if (animator != null) {
                animator.cancel();
                pulseAnimator2 = null;
            }
            AnimatorSet animatorSet = this.animatorSet;
            if (animatorSet != null) {
                animatorSet.cancel();
                // Cancel freezes the current values and end then completes the set. The reference
                // is dropped so a later start builds a fresh set.
                animatorSet.end();
                this.animatorSet = null;
            }
            // Fades each existing circle from its current alpha to 0 over 200 ms. The listener
            // invalidates itself because the redraw runnable has already stopped. The loop stops
            // at the first empty slot.
            if (animate) {
                AnimatorSet animatorSet1 = new AnimatorSet();
                ArrayList<Animator> aniList = new ArrayList<Animator>();
                for (CircleState circleState : circles) {
                    if (circleState == null) {
                        break;
                    }
                    ValueAnimator ofFloat = ValueAnimator.ofFloat(circleState.alpha, 0f);
                    ofFloat.addUpdateListener(new AlphaUpdateListener(circleState, true));
                    aniList.add(ofFloat);
                }
                animatorSet1.playTogether(aniList);
                animatorSet1.setInterpolator(Interpolators.fadeOutInterpolator);
                animatorSet1.setDuration(200);
                animatorSet1.start();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Circles are drawn in array order and the loop stops at the first null slot. Bounds are
        // circleWidth by circleHeight at the origin, and scaling pivots on their centre.
        for (CircleState circleState : circles) {
            if (circleState == null) {
                break;
            }
            Drawable circleDrawable = circleState.drawable;
            circleBounds.set(0, 0, (int) circleWidth, (int) circleHeight);
            circleDrawable.setBounds(circleBounds);
            if (circleState.visible) {
                canvas.save();
                canvas.scale(circleState.scale, circleState.scale, circleWidth / 2, circleHeight / 2);
                // Maps alpha from 0 to 1 onto the 0 to 255 range, so an alpha of 0.5 becomes 127
                // after truncation.
                circleDrawable.setAlpha((int) (circleState.alpha * 255.0f));
                circleDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
