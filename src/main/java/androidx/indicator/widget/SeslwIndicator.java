/*
 * Shows a set of page dots, laid either along an arc around a centre view or in a horizontal
 * chain, and animates which dot is current. Dots are added and removed one at a time at the end of
 * the list. Each change clones the root layout into one shared ConstraintSet and applies it back.
 * A selection grows the new dot and shrinks the previous one, tracked through lastPosition and
 * selectedPosition. show and setDotsVisible bring the whole root in and schedule a delayed
 * fade-out on a handler, and setBezelDrawable swaps dot drawables between touch and bezel modes.
 */
package androidx.indicator.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;

import unnamed.IndicatorDimenIds;
import unnamed.IndicatorDrawableIds;
import unnamed.ViewIds;
import unnamed.LayoutIds;
import unnamed.Action;
import unnamed.Interpolators;

public class SeslwIndicator extends ConstraintLayout {
    public View centerView;
    public ConstraintLayout rootLayout;
    /**
     * Each drawable is a single instance shared by all dots. Dot's constructor reads dotDrawable,
     * and field initializers run before init creates any dot.
     */
    public final Drawable dotDrawable = getContext().getDrawable(IndicatorDrawableIds.seslw_indicator_dot);
    public final Drawable bezelDrawable = getContext().getDrawable(IndicatorDrawableIds.seslw_indicator_dot_bezel);
    public final ArrayList<Dot> dots = new ArrayList<>();
    public final ConstraintSet constraintSet = new ConstraintSet();
    /**
     * Built with the no-argument constructor, so fadeOutRunnable runs on the looper of the thread
     * that created the view.
     */
    public final Handler handler = new Handler();
    public final Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // scaleXBy and scaleYBy add to the current scale. From scale 1 the root grows to 2.25
            // while fading out over 400 ms, and show resets the scale to 1.
            rootLayout.animate().setDuration(400L).alpha(0.0F).scaleXBy(1.25F).scaleYBy(1.25F).setInterpolator(Interpolators.DEFAULT).start();
        }
    };
    /**
     * Radius of the dot circle: half the screen width minus one dot size and the outer margin. For
     * example, a 450 px screen with a 10 px dot and an 8 px margin gives 225 - 10 - 8 = 207.
     */
    public final int startOffset = getResources().getDisplayMetrics().widthPixels / 2
    - getResources().getDimensionPixelSize(IndicatorDimenIds.indicator_dot_size)
    - getResources().getDimensionPixelSize(IndicatorDimenIds.indicator_outside_margin);
    public final AnimatorSet selectAnimator = new AnimatorSet();
    public final AnimatorSet unselectAnimator = new AnimatorSet();
    /**
     * Index of the dot shown as selected, or -1 for none. animateItemSelected puts the index
     * selected before it into selectedPosition.
     */
    public int lastPosition;
    public int selectedPosition;
    /**
     * currentMode is the mode in force before the latest setBezelDrawable call, and targetMode is
     * the mode that call asked for.
     */
    public Mode currentMode;
    public Mode targetMode;
    public Type type;

    public SeslwIndicator(Context context) {
        super(context);
        selectedPosition = 0;
        lastPosition = -1;
        currentMode = Mode.TOUCH;
        targetMode = Mode.TOUCH;
        type = Type.CIRCLE;
        init();
    }

    public SeslwIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPosition = 0;
        lastPosition = -1;
        currentMode = Mode.TOUCH;
        targetMode = Mode.TOUCH;
        type = Type.CIRCLE;
        init();
    }

    public SeslwIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedPosition = 0;
        lastPosition = -1;
        currentMode = Mode.TOUCH;
        targetMode = Mode.TOUCH;
        type = Type.CIRCLE;
        init();
    }

    public final void init() {
        ViewGroup.inflate(getContext(), LayoutIds.seslw_indicator_layout, this);
        centerView = findViewById(ViewIds.seslwIndicatorCenter);
        rootLayout = findViewById(ViewIds.seslwIndicatorRootConstraint);
        AnimatorSet animatorSet = selectAnimator;
        // These animators have end values but no target yet. Each one runs from the dot's present
        // look to scale 1 and alpha 1, and setTarget picks the dot before each start.
        animatorSet.playTogether(ObjectAnimator.ofFloat(null, "scaleX", new float[]{1.0F}), ObjectAnimator.ofFloat(null, "scaleY", new float[]{1.0F}), ObjectAnimator.ofFloat(null, "alpha", new float[]{1.0F}));
        AnimatorSet animatorSet2 = unselectAnimator;
        // The unselected look, scale 0.8 and alpha 0.5, is the same look a new Dot starts with.
        animatorSet2.playTogether(ObjectAnimator.ofFloat(null, "scaleX", new float[]{0.8F}), ObjectAnimator.ofFloat(null, "scaleY", new float[]{0.8F}), ObjectAnimator.ofFloat(null, "alpha", new float[]{0.5F}));
    }

    public void addDot() {
        if (dots.size() >= getMaxDotCount()) {
            return;
        }
        Dot dot = new Dot(getContext());
        int id = dot.imageView.getId();
        dot.setDrawable(dotDrawable);
        rootLayout.addView(dot.imageView);
        // Cloning takes in the new view and all existing constraints, so applyTo only adds the new
        // dot's links.
        constraintSet.clone(rootLayout);
        if (type == Type.CIRCLE) {
            constraintSet.connect(dot.imageView.getId(), 4, getId(), 4, 0);
            constraintSet.connect(dot.imageView.getId(), 7, getId(), 7, 0);
            // Constraint side 4 is bottom and 7 is end. The dot sits at startOffset from
            // centerView, at 6 degrees times its index.
            constraintSet.constrainCircle(dot.imageView.getId(), centerView.getId(), startOffset, dots.size() * 6 + 0);
            // The rotation uses the count before this dot is added. For example, with three dots
            // present the new dot sits at 18 degrees and the root turns by (3-1)*6/-2 = -6;
            // updateRotation recomputes it from the current count.
            rootLayout.setRotation((dots.size() - 1) * 6 / -2.0F + 0.0F);
        } else {
            constraintSet.connect(id, 3, 0, 3, getResources().getDimensionPixelSize(IndicatorDimenIds.indicator_linear_top_margin));
            if (dots.size() == 0) {
                // The first dot heads a packed chain (style 2) anchored to the parent's left (0 is
                // the parent id), so the dots stay grouped.
                constraintSet.setHorizontalChainStyle(id, 2);
                constraintSet.connect(id, 1, 0, 1, getResources().getDimensionPixelSize(IndicatorDimenIds.indicator_linear_leftmost_margin));
            } else {
                Dot lastDot = dots.get(dots.size() - 1);
                // Linking the new dot and the previous last dot both ways makes them one chain.
                // The second connect replaces the previous dot's link to the parent's right.
                constraintSet.connect(id, 1, lastDot.imageView.getId(), 2, getResources().getDimensionPixelSize(IndicatorDimenIds.indicator_linear_dot_margin));
                constraintSet.connect(lastDot.imageView.getId(), 2, id, 1, getResources().getDimensionPixelSize(IndicatorDimenIds.indicator_linear_dot_margin));
            }
            constraintSet.connect(id, 2, 0, 2, getResources().getDimensionPixelSize(IndicatorDimenIds.indicator_linear_rightmost_margin));
        }
        constraintSet.applyTo(rootLayout);
        dots.add(dot);
    }

    public void removeLastDot() {
        int index = dots.size() - 1;
        // If the removed dot is the current one, the current index moves to the dot before it, or
        // to -1. On an empty list index is -1 and withDotAt does nothing.
        if (lastPosition == index) {
            lastPosition = index > 0 ? index - 1 : -1;
        }
        withDotAt(index, new Action<Dot>() {
            @Override
            public void invoke(Dot item) {
                rootLayout.removeView(item.imageView);
                dots.remove(item);
                constraintSet.clone(rootLayout);
                if (type == Type.CIRCLE) {
                    // index now equals the remaining count, so with 4 dots left the root turns by
                    // 4*6/-2 = -12 degrees.
                    rootLayout.setRotation(index * 6 / -2.0F + 0.0F);
                } else {
                    if (dots.size() > 0) {
                        // The new last dot is linked to the parent's right again, because its old
                        // right link pointed at the removed view.
                        constraintSet.connect(dots.get(dots.size() - 1).imageView.getId(), 2, 0, 2, getResources().getDimensionPixelSize(IndicatorDimenIds.indicator_linear_rightmost_margin));
                    }
                    constraintSet.applyTo(rootLayout);
                }
            }
        });
    }

    public void show() {
        // Cancelling the pending fade first means repeated calls keep postponing it. Each call
        // restores full opacity and scale 1 in 100 ms and fades out 800 ms later.
        handler.removeCallbacks(fadeOutRunnable);
        rootLayout.clearAnimation();
        rootLayout.animate()
                .setDuration(100L)
                .alpha(1.0F)
                .scaleY(1.0F)
                .scaleX(1.0F)
                .setInterpolator(Interpolators.DEFAULT)
                .start();
        handler.postDelayed(fadeOutRunnable, 800L);
    }

    public void setDotsVisible(boolean visible) {
        if (visible) {
            handler.removeCallbacks(fadeOutRunnable);
            rootLayout.clearAnimation();
            rootLayout.animate()
                    .setDuration(100L)
                    .alpha(1.0F)
                    .scaleY(1.0F)
                    .scaleX(1.0F)
                    .setInterpolator(Interpolators.DEFAULT)
                    .start();
        } else {
            handler.postDelayed(fadeOutRunnable, 800L);
        }
    }

    public void animateItemSelected(final int position) {
        Log.i("SeslwIndicator", "[animateItemSelected] position : " + position + ", mLastPosition : " + lastPosition);
        // Positions past the last dot are ignored here, and withDotAt ignores -1.
        if (dots.size() <= position) {
            return;
        }
        withDotAt(position, new Action<Dot>() {
            @Override
            public void invoke(Dot item) {
                // The set is shared, so it is stopped first; the dot it was moving then reaches
                // its final look before the set moves to the new dot.
                stopAnimator(selectAnimator);
                selectAnimator.setTarget(item.imageView);
                selectAnimator.setDuration(400L);
                selectAnimator.start();
                if (currentMode == Mode.BEZEL && targetMode == Mode.TOUCH) {
                    // Leaving bezel mode: reset the previous dot immediately instead of animating it
                    withDotAt(lastPosition, new Action<Dot>() {
                        @Override
                        public void invoke(Dot item) {
                            item.setDrawable(dotDrawable);
                            item.imageView.setScaleX(0.8f);
                            item.imageView.setScaleY(0.8f);
                            item.imageView.setAlpha(0.5f);
                        }
                    });
                } else {
                    animateItemUnselected(lastPosition);
                }
                // For example, selecting 2 after 0 grows dot 2 and shrinks dot 0, leaving
                // selectedPosition 0 and lastPosition 2.
                selectedPosition = lastPosition;
                lastPosition = position;
            }
        });
    }

    public void animateItemUnselected(final int position) {
        Log.i("SeslwIndicator", "[animateItemUnselected] position : " + position);
        if (dots.size() <= position) {
            return;
        }
        withDotAt(position, new Action<Dot>() {
            @Override
            public void invoke(Dot item) {
                stopAnimator(unselectAnimator);
                unselectAnimator.setTarget(item.imageView);
                // Shrinking takes 100 ms and growing takes 400 ms, so the old dot settles first.
                unselectAnimator.setDuration(100L);
                unselectAnimator.start();
            }
        });
    }

    public void updateRotation() {
        if (type == Type.CIRCLE) {
            // For example, 5 dots span 0 to 24 degrees, and the root turns by (5-1)*6/-2 = -12 to
            // centre them.
            rootLayout.setRotation((dots.size() - 1) * 6 / -2.0F);
        }
    }

    public final void withDotAt(int position, Action<Dot> block) {
        // Skips -1, meaning no dot, and any index past the end. Otherwise the block runs once on
        // that dot.
        if (position != -1 && position < dots.size()) {
            block.invoke(dots.get(position));
        }
    }

    public int getMaxDotCount() {
        // 20 dots at 6 degrees each span 114 degrees of arc.
        return type == Type.CIRCLE ? 20 : 7;
    }

    public static void stopAnimator(AnimatorSet animatorSet) {
        if (animatorSet.isRunning()) {
            // end puts the targets at their final values, so a dot is not left partway between
            // looks.
            animatorSet.end();
            animatorSet.cancel();
        }
    }

    public void setBezelDrawable(boolean enable) {
        // The previous target becomes the current mode, and animateItemSelected later checks this
        // pair.
        currentMode = targetMode;
        // In bezel mode the current dot gets the bezel drawable, any shrink is stopped, and the
        // grow animation replays on it for 400 ms.
        if (enable) {
            targetMode = Mode.BEZEL;
            withDotAt(lastPosition, new Action<Dot>() {
                @Override
                public void invoke(Dot item) {
                    item.setDrawable(bezelDrawable);
                }
            });
            stopAnimator(unselectAnimator);
            withDotAt(lastPosition, new Action<Dot>() {
                @Override
                public void invoke(Dot item) {
                    selectAnimator.setTarget(item.imageView);
                }
            });
            selectAnimator.setDuration(400L);
            selectAnimator.start();
        } else {
            targetMode = Mode.TOUCH;
            // Leaving bezel mode keeps the bezel drawable on the current dot. animateItemSelected
            // puts the plain drawable back on the next selection.
            if (currentMode == Mode.BEZEL) {
                withDotAt(lastPosition, new Action<Dot>() {
                    @Override
                    public void invoke(Dot item) {
                        item.setDrawable(bezelDrawable);
                    }
                });
                stopAnimator(unselectAnimator);
            }
        }
        // In both modes the previously selected dot goes back to the plain drawable.
        withDotAt(selectedPosition, new Action<Dot>() {
            @Override
            public void invoke(Dot item) {
                item.setDrawable(dotDrawable);
            }
        });
    }

    public void setType(Type type) {
        // Only later calls read the new type. Dots already added keep their constraints.
        this.type = type;
    }

    public enum Type {
        CIRCLE,
        LINEAR
    }

    public enum Mode {
        TOUCH,
        BEZEL
    }

    public final class Dot {
        public final ImageView imageView;
        /**
         * Stays null after construction; only setDrawable sets it, even though the ImageView
         * already shows dotDrawable.
         */
        public Drawable drawable;

        public Dot(Context context) {
            drawable = null;
            imageView = new ImageView(context);
            Drawable drawable;
            drawable = dotDrawable;
            initView(drawable);
        }

        public final void initView(Drawable drawable) {
            imageView.setImageDrawable(drawable);
            // The generated id lets ConstraintSet address each dot.
            imageView.setId(View.generateViewId());
            imageView.setScaleX(0.8f);
            imageView.setScaleY(0.8f);
            imageView.setAlpha(0.5f);
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            imageView.setImageDrawable(drawable);
        }
    }
}
