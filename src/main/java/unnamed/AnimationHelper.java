package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

public class AnimationHelper {
    /**
     * Counts from startCount to endCount over duration ms with ease-in-out and writes the formatted value on every
     * frame. The Integer values make the animated value an Integer, which updateCounterText casts.
     */
    public static Animator createCounterAnimator(long duration, int startCount, int endCount, TextView textView) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(new Object[]{Integer.valueOf(startCount), Integer.valueOf(endCount)});
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> updateCounterText(textView, animation));
        return valueAnimator;
    }

    public static void updateCounterText(TextView textView, ValueAnimator valueAnimator) {
        textView.setText(GlobalRewardsUtil.formatCount(((Integer) valueAnimator.getAnimatedValue()).intValue()));
    }

    public static Animation loadPointAlphaAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.rewards_point_alpha);
    }

    /**
     * Fades alpha from fromAlpha to toAlpha over duration ms after a startOffset ms delay. fillAfter keeps the final alpha. The
     * view is made VISIBLE after the start, so a hidden view becomes visible for the fade.
     */
    public static void fadeAnimate(Context context, long duration, long startOffset, float fromAlpha, float toAlpha, Interpolator interpolator, Animation.AnimationListener animationListener, View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setStartOffset(startOffset);
        alphaAnimation.setFillAfter(true);
        if (interpolator != null) {
            alphaAnimation.setInterpolator(interpolator);
        }
        if (animationListener != null) {
            alphaAnimation.setAnimationListener(animationListener);
        }
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.VISIBLE);
    }

    public static void shakeAnimate(Context context, View view, Animation.AnimationListener animationListener) {
        // Type 1 is relative to self and type 0 is absolute pixels. X stays at 0 and Y moves to
        // the given pixel offset.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 0, -80.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        TranslateAnimation translateAnimation2 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 0, 80.0f);
        translateAnimation2.setStartOffset(300);
        translateAnimation2.setDuration(150);
        TranslateAnimation translateAnimation3 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 0, -15.0f);
        translateAnimation3.setStartOffset(450);
        translateAnimation3.setDuration(150);
        TranslateAnimation translateAnimation4 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 0, 15.0f);
        translateAnimation4.setStartOffset(600);
        translateAnimation4.setDuration(100);
        TranslateAnimation translateAnimation5 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 0, -5.0f);
        translateAnimation5.setStartOffset(700);
        translateAnimation5.setDuration(100);
        TranslateAnimation translateAnimation6 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 0, 5.0f);
        translateAnimation6.setStartOffset(800);
        translateAnimation6.setDuration(100);
        // The set's fillAfter also keeps each finished child's offset, so the offsets add up:
        // -80+80-15+15-5+5 = 0. The view ends where it started after 900 ms.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(translateAnimation2);
        animationSet.addAnimation(translateAnimation3);
        animationSet.addAnimation(translateAnimation4);
        animationSet.addAnimation(translateAnimation5);
        animationSet.addAnimation(translateAnimation6);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        if (animationListener != null) {
            animationSet.setAnimationListener(animationListener);
        }
        view.startAnimation(animationSet);
    }

    /**
     * Animates linearly from 0 to 1 over duration ms. The enabled state is applied only when the value
     * reaches 1, so the view keeps its current state until the end.
     */
    public static void animateEnabled(long duration, boolean enabled, View view) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(new Object[]{0, 1});
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> setEnabledOnAnimation(enabled, view, animation));
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        valueAnimator.start();
    }

    public static void setEnabledOnAnimation(boolean enabled, View view, ValueAnimator valueAnimator) {
        if (((Integer) valueAnimator.getAnimatedValue()).intValue() == 1) {
            if (enabled) {
                view.setEnabled(true);
            } else {
                view.setEnabled(false);
            }
        }
    }

    public static void startDrawable(AnimationDrawable animationDrawable) {
        animationDrawable.start();
    }

    /**
     * Resource resId must be an AnimationDrawable, or the cast throws ClassCastException. It plays
     * once. Start is posted to the view's queue because the drawable may not be attached to a
     * window yet.
     */
    public static void startFrameAnimation(Context context, int resId, View view) {
        view.setBackground(androidx.core.content.ContextCompat.getDrawable(context, resId));
        AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
        animationDrawable.setOneShot(true);
        view.post(() -> startDrawable(animationDrawable));
    }

    public static void playGradeTopSymbolIn(Context context, View view, float xOffset, float f2, Animation.AnimationListener animationListener) {
        // Y runs from -(top - big) to -(top - f2). For example, top 40, big 10 and f2 25 give -30
        // to -15. X runs from 0, relative to the parent, to xOffset pixels.
        float symbolTopMargin = (float) context.getResources().getDimensionPixelSize(R.dimen.rewards_card_grade_top_symbol_top_margin);
        float bigTopMargin = (float) context.getResources().getDimensionPixelSize(R.dimen.rewards_card_grade_top_big_top_margin);
        // Shrinks from 2x to 1x around the horizontal center and the top edge.
        ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, 1, 0.5f, 1, 0.0f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        TranslateAnimation translateAnimation = new TranslateAnimation(2, 0.0f, 0, xOffset, 0, -(symbolTopMargin - bigTopMargin), 0, -(symbolTopMargin - f2));
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        if (animationListener != null) {
            animationSet.setAnimationListener(animationListener);
        }
        view.startAnimation(animationSet);
    }

    /**
     * Reverse of the "in" motion over 400 ms: scale 1x to 2x, X from xOffset back to 0, and Y from -(top
     * - f2) to -(top - big). fillAfter keeps the enlarged end state, which the "in" motion does
     * not.
     */
    public static void playGradeTopSymbolOut(Context context, View view, float xOffset, float f2, Animation.AnimationListener animationListener) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, 1, 0.5f, 1, 0.0f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setFillEnabled(true);
        float symbolTopMargin = (float) context.getResources().getDimensionPixelSize(R.dimen.rewards_card_grade_top_symbol_top_margin);
        float bigTopMargin = (float) context.getResources().getDimensionPixelSize(R.dimen.rewards_card_grade_top_big_top_margin);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, xOffset, 2, 0.0f, 0, -(symbolTopMargin - f2), 0, -(symbolTopMargin - bigTopMargin));
        translateAnimation.setDuration(400);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        if (animationListener != null) {
            animationSet.setAnimationListener(animationListener);
        }
        view.startAnimation(animationSet);
    }
}
