/*
 * Abstract view group that is the base for a bar hosting an ActionMenuView and its presenter. It
 * resolves an optional widget theme into themedContext and keeps a content height that is reloaded
 * on configuration changes. Helpers measure children and place them outward from an edge.
 * Visibility can fade through an alpha animation whose listener remembers the target visibility
 * and applies it at the end. Touch and hover events are always reported as consumed, so they never
 * fall through to views behind the bar.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;

public abstract class AnimatedMenuContainer extends ViewGroup {
    public final VisibilityAnimatorListener animatorListener;

    public ViewAnimator currentAnimation;

    public int contentHeight;

    public ActionMenuView menuView;
    public ActionMenuPresenter menuPresenter;

    public boolean touchConsumed;
    public boolean hoverConsumed;

    public final Context themedContext;

    public AnimatedMenuContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedMenuContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.animatorListener = new VisibilityAnimatorListener();

        Context themedContext = context;
        TypedValue value = new TypedValue();
        // Only a resolved, non-zero resource id is wrapped; otherwise the caller's context is used
        // as is.
        if (context.getTheme().resolveAttribute(ThemeAttrs.widgetTheme, value, true) && value.resourceId != 0) {
            themedContext = new ContextThemeWrapper(context, value.resourceId);
        }
        this.themedContext = themedContext;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
        requestLayout();
    }

    public static int offsetByDirection(int originX, int offsetX, boolean ltrDirection) {
        // When ltrDirection is true the offset moves left: origin 100 with offset 20 gives 80, and
        // otherwise 120.
        return ltrDirection ? originX - offsetX : originX + offsetX;
    }

    public int measureViewWidth(View view, int availableWidth, int firstMeasureSpec, int secondMeasureSpec) {
        // Integer.MIN_VALUE carries the AT_MOST mode bits, so the child may be at most
        // availableWidth wide. The last argument is subtracted as extra spacing: 300 available, a
        // 120-wide child and spacing 8 leave 172. The result never drops below 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, Integer.MIN_VALUE), firstMeasureSpec);
        return Math.max(0, availableWidth - view.getMeasuredWidth() - secondMeasureSpec);
    }

    public int positionChild(View view, int offsetX, int offsetY, int measuredHeight, boolean ltrDirection) {
        int widthPx = view.getMeasuredWidth();
        int heightPx = view.getMeasuredHeight();
        // Centers the child vertically within measuredHeight: a height of 56, a child of 40 and
        // offsetY 0 give a top of 8.
        int top = offsetY + ((measuredHeight - heightPx) / 2);
        if (ltrDirection) {
            view.layout(offsetX - widthPx, top, offsetX, heightPx + top);
        } else {
            view.layout(offsetX, top, offsetX + widthPx, heightPx + top);
        }
        // The signed width lets the caller add it to offsetX. When ltrDirection is true the child
        // ends at offsetX, and the next one goes further left.
        return ltrDirection ? -widthPx : widthPx;
    }

    public ViewAnimator animateVisibility(int toVisibility, long duration) {
        ViewAnimator currentAnimation = this.currentAnimation;
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }

        if (toVisibility == VISIBLE) {
            int visibility = getVisibility();
            if (visibility != VISIBLE) {
                // A view that is already visible fades in from its current alpha; a hidden one
                // starts fully transparent.
                setAlpha(0.0f);
            }
            ViewAnimator animator = IdGenerator.animate(this).alpha(1.0f);
            animator.setDuration(duration);
            // animateTo records this animator as currentAnimation along with the target
            // visibility, which getAnimatedVisibility reports while the animation is set.
            animator.setListener(animatorListener.animateTo(animator, toVisibility));
            return animator;
        }

        ViewAnimator animator = IdGenerator.animate(this).alpha(0.0f);
        animator.setDuration(duration);
        animator.setListener(animatorListener.animateTo(animator, toVisibility));
        return animator;
    }

    public int getAnimatedVisibility() {
        return this.currentAnimation != null ? animatorListener.targetVisibility : getVisibility();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Context context = getContext();
        // Re-reads the container height from the current theme so it follows the new
        // configuration. The TypedArray is recycled right after.
        TypedArray a = context.obtainStyledAttributes(null, LayoutAttrs.container, ThemeAttrs.containerStyle, 0);
        setContentHeight(a.getLayoutDimension(LayoutAttrs.containerHeight, 0));
        a.recycle();

        ActionMenuPresenter presenter = this.menuPresenter;
        if (presenter != null) {
            presenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            hoverConsumed = false;
        }

        // If the hover-enter was not handled, the rest of that hover sequence is skipped until
        // exit or cancel resets the flag.
        if (!hoverConsumed) {
            boolean handled = super.onHoverEvent(event);
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                hoverConsumed = true;
            }
        }
        if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
            hoverConsumed = false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            touchConsumed = false;
        }
        // Uses the same scheme as hover: an unhandled ACTION_DOWN makes the view skip the rest of
        // the gesture until up or cancel.
        if (!touchConsumed) {
            boolean handled = super.onTouchEvent(event);
            if (action == MotionEvent.ACTION_DOWN && !handled) {
                touchConsumed = true;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchConsumed = false;
        }
        return true;
    }

    @Override
    public void setVisibility(int v) {
        int visibility = getVisibility();
        // An explicit change cancels a running fade, so the fade's end callback cannot overwrite
        // the visibility set here.
        if (v != visibility) {
            ViewAnimator currentAnimation = this.currentAnimation;
            if (currentAnimation != null) {
                currentAnimation.cancel();
            }
            super.setVisibility(v);
        }
    }

    public class VisibilityAnimatorListener
            implements ViewAnimatorListener {
        /**
         * Set on cancel and cleared on start; while it is set, onAnimationEnd leaves visibility
         * and currentAnimation untouched.
         */
        public boolean cancelled = false;
        public int targetVisibility;

        VisibilityAnimatorListener() {
        }

        public VisibilityAnimatorListener animateTo(ViewAnimator animator, int visibility) {
            AnimatedMenuContainer.this.currentAnimation = animator;
            this.targetVisibility = visibility;
            return this;
        }

        @Override
        public void onAnimationStart(View view) {
            // Calls the ViewGroup setVisibility directly, bypassing the override that would cancel
            // this same animation. The view is shown even for a fade-out so the fade can be seen.
            AnimatedMenuContainer.super.setVisibility(View.VISIBLE);
            this.cancelled = false;
        }

        @Override
        public void onAnimationEnd(View view) {
            if (this.cancelled) {
                return;
            }
            AnimatedMenuContainer.this.currentAnimation = null;
            AnimatedMenuContainer.super.setVisibility(this.targetVisibility);
        }

        @Override
        public void onAnimationCancel(View view) {
            this.cancelled = true;
        }
    }
}
