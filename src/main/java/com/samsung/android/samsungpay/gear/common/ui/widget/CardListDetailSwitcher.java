/*
 * Implements a two-state vertical sheet. The layout scrolls itself between offset 0, where the
 * card icons show, and sheetMaxScrollY, where the card details show, and passes any further
 * scrolling to the child CardDetailScroller. onInterceptTouchEvent feeds every event to
 * handleTouchEvent, which turns finger movement into scroll deltas through applyScrollDelta and
 * also hands the event to a GestureDetector. The detector's fling and tap callbacks, together with
 * a delayed touch-up Runnable, pick the final state. Every sheet move goes through the overridden
 * scrollTo, which rescales the background image from a per-offset cache and tells the
 * ScrollViewListener when the new status is reached. initialize() must run after the children
 * exist and before any touch or smooth scroll, because it finds the child views, sizes the sheet
 * and builds the animator.
 */
package com.samsung.android.samsungpay.gear.common.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.samsungpay.gear.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.DisplayUtils;
import unnamed.ResourceUtils;
import unnamed.WpLogger;

/**
 * Touch handling, posted Runnables and animation callbacks share state only through the fields
 * below, so the flags must stay consistent whenever one of those paths changes.
 */
public class CardListDetailSwitcher extends FrameLayout {
    /**
     * Platform scaled touch slop in pixels, set in initialize(). A move beyond it starts a drag,
     * and a swipe at least this long picks the state by its direction instead of by the nearest
     * position.
     */
    public float sheetTouchSlop;
    public float downYPos;
    /**
     * Sheet offset at which the details are fully shown, with 0 meaning the card icons are shown.
     * It stays 0 until initialize() computes it.
     */
    public int sheetMaxScrollY;
    /**
     * Four fifths of sheetMaxScrollY, e.g. 160 for a maximum of 200. Dragging down below it while
     * details are shown turns the status back to SHOW_CARD_ICONS.
     */
    public int sheetTransitionBoundOffset;
    public ImageView backgroundView;
    public CardDetailScroller detailScroller;
    public ScrollViewListener mCardDetailScrollViewListener;
    /**
     * Background horizontal scale keyed by sheetMaxScrollY minus the sheet offset. initScaleCache
     * fills keys 0..sheetMaxScrollY, and scrollTo adds any key that is absent.
     */
    public Map<Integer, ScaleCacheEntry> scaleCache;
    public boolean dragging = false;
    /**
     * True while a smooth scroll or list transition runs. A new touch ends the animator, and
     * smoothTransitionToListMode waits until this is false.
     */
    public boolean detailAnimating = false;
    /**
     * Set for the length of the ScrollAnimation or through setScrollDisabled. While it is set,
     * handleTouchEvent consumes touches without acting on them.
     */
    public boolean scrollDisabled = false;
    public boolean initilized = false;
    /**
     * Set once a fling or moveToNearestState has already picked the target, so the pending
     * runnableTouchUp skips its own decision once and clears the flag.
     */
    public boolean flingProcessing = false;
    public boolean swipedDown = false;
    public boolean firstMovePending = false;
    /**
     * Set by setStatus on a real change and cleared in scrollTo when the sheet reaches the end
     * that belongs to the new status, which is when the listener is called.
     */
    public boolean statusChanged = false;
    /**
     * Distance in pixels between the ACTION_DOWN and ACTION_UP positions of the last gesture.
     */
    public float swipeLength = 0.0F;
    public CardStatus status = CardStatus.SHOW_CARD_ICONS;
    public ScrollAnimation animAlpha = null;
    public ValueAnimator bottomToMiddleAnimator = null;
    /**
     * Posted 50 ms after ACTION_UP. The GestureDetector sees that same UP right after the post, so
     * onFling gets to set flingProcessing before this runs.
     */
    public final Runnable runnableTouchUp = new Runnable() {
        @Override
        public void run() {
            if (CardListDetailSwitcher.this.flingProcessing) {
                CardListDetailSwitcher.this.flingProcessing = false;
                CardListDetailSwitcher.this.log("onTouch - Skip because Fling event is processing");
                return;
            }
            // Once the sheet is fully up, drags scroll the detail list instead, so no snapping is
            // needed.
            if (CardListDetailSwitcher.this.getScrollY() >= CardListDetailSwitcher.this.sheetMaxScrollY) {
                CardListDetailSwitcher.this.log("onTouch - Skip because the scrolling inside detail scrollview");
                return;
            }
            // A deliberate swipe goes to the state in its direction, and a shorter one snaps by
            // position.
            if (CardListDetailSwitcher.this.swipeLength >= CardListDetailSwitcher.this.sheetTouchSlop) {
                CardListDetailSwitcher.this.log("onTouch - mSwipeLength >= MIN_SWIPE_LENGTH");
                if (CardListDetailSwitcher.this.swipedDown) {
                    CardListDetailSwitcher.this.log("onTouch - Show card icons");
                    CardListDetailSwitcher.this.smoothScrollToShowList(250);
                } else {
                    CardListDetailSwitcher.this.log("onTouch - Hide card icons");
                    CardListDetailSwitcher.this.smoothScrollToShowDetails(250);
                }
            } else {
                CardListDetailSwitcher.this.log("onTouch - moveToNearestState");
                CardListDetailSwitcher.this.moveToNearestState();
            }
        }
    };
    public final GestureDetector.SimpleOnGestureListener handlingTouchListener = new GestureDetector.SimpleOnGestureListener() {
        // Faster flings animate for less time. 1000 px/s gives 550 ms, 4000 gives (1 - 3000/15000)
        // * 550 = 440 ms, and 16000 or more hits the 150 ms floor. Speeds under 1000, which arrive
        // only after a long swipe, give slightly more than 550.
        public final int computeFlingDuration(float velocity) {
            return Math.max((int) ((1.0F - (Math.abs(velocity) - 1000.0F) / 15000.0F) * 550.0F), 150);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Negative velocity means the finger moved up, toward the details state. A slow fling
            // after a short swipe is treated like a plain release.
            if (velocityY < 0.0F) {
                if (velocityY > -1000.0F
                        && CardListDetailSwitcher.this.swipeLength < CardListDetailSwitcher.this.sheetTouchSlop) {
                    CardListDetailSwitcher.this.log("Fling - moveToNearestState");
                    CardListDetailSwitcher.this.moveToNearestState();
                } else {
                    CardListDetailSwitcher.this.flingProcessing = true;
                    if (CardListDetailSwitcher.this.status == CardStatus.HIDE_CARD_ICONS) {
                        CardListDetailSwitcher.this.log("forward fling to detail scrollview");
                        // Details are already shown, so the fling scrolls the detail list. The
                        // sign is flipped because a finger moving up scrolls content toward larger
                        // offsets.
                        CardListDetailSwitcher.this.detailScroller.fling(-(int) velocityY);
                        return true;
                    }
                    CardListDetailSwitcher.this.log("Scroll to 800");
                    CardListDetailSwitcher.this.smoothScrollToShowDetails(computeFlingDuration(velocityY));
                }
            } else if (velocityY < 1000.0F
                    && CardListDetailSwitcher.this.swipeLength < CardListDetailSwitcher.this.sheetTouchSlop) {
                CardListDetailSwitcher.this.log("Fling - moveToNearestState");
                CardListDetailSwitcher.this.moveToNearestState();
            } else {
                CardListDetailSwitcher.this.flingProcessing = true;
                // The fling is forwarded only while the detail list is away from its top.
                // Otherwise the sheet animates back to the card icons.
                if (CardListDetailSwitcher.this.status == CardStatus.HIDE_CARD_ICONS
                        && CardListDetailSwitcher.this.detailScroller.getScrollY() > 0) {
                    CardListDetailSwitcher.this.log("forward fling to detail scrollview");
                    CardListDetailSwitcher.this.detailScroller.fling(-(int) velocityY);
                    return true;
                }
                CardListDetailSwitcher.this.log("Scroll to 0");
                CardListDetailSwitcher.this.smoothScrollToShowList(computeFlingDuration(velocityY));
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            CardListDetailSwitcher.this.log("onSingleTapUp - called");
            if (CardListDetailSwitcher.this.mCardDetailScrollViewListener != null) {
                CardListDetailSwitcher.this.mCardDetailScrollViewListener.onSingleTap();
            }
            return super.onSingleTapUp(ev);
        }
    };
    public boolean hasActionDown = false;
    public float lastYPos = 0.0F;
    public int lastScrollY = 0;
    /**
     * Retry hook that smoothTransitionToListMode reposts for itself while another animation is
     * running.
     */
    public final Runnable bottomToMiddleRunnable = new Runnable() {
        @Override
        public void run() {
            CardListDetailSwitcher.this.smoothTransitionToListMode();
        }
    };
    /**
     * Sets the detail list to 0 and checks again every 20 ms, stopping only once the list reports
     * an offset of 0.
     */
    public final Runnable scrollToZeroRunnable = new Runnable() {
        @Override
        public void run() {
            if (CardListDetailSwitcher.this.detailScroller.getScrollY() > 0) {
                CardListDetailSwitcher.this.log("smoothTransitionToListMode - mScrollToZeroRunnable - currScrollY:"
                        + CardListDetailSwitcher.this.detailScroller.getScrollY());
                CardListDetailSwitcher.this.detailScroller.setScrollY(0);
                CardListDetailSwitcher switcher = CardListDetailSwitcher.this;
                switcher.postDelayed(switcher.scrollToZeroRunnable, 20L);
            }
        }
    };
    /**
     * Snaps both views to the card-icons state without animation. It checks again after 100 ms and
     * stops once neither view is scrolled.
     */
    public final Runnable showCardIconsRunnable = new Runnable() {
        @Override
        public void run() {
            if (CardListDetailSwitcher.this.getScrollY() > 0
                    || CardListDetailSwitcher.this.detailScroller.getScrollY() > 0) {
                CardListDetailSwitcher.this.log("scrollToShowCardIcons");
                CardListDetailSwitcher.this.setStatus(CardStatus.SHOW_CARD_ICONS);
                CardListDetailSwitcher.this.detailScroller.scrollTo(0, 0);
                CardListDetailSwitcher.this.scrollTo(0, 0);
                CardListDetailSwitcher switcher = CardListDetailSwitcher.this;
                switcher.postDelayed(switcher.showCardIconsRunnable, 100L);
            }
        }
    };
    /**
     * Snaps the sheet to sheetMaxScrollY and the detail list to 0 without animation. It repeats
     * every 100 ms until the sheet is at the maximum and the list is at 0.
     */
    public final Runnable hideCardIconsRunnable = new Runnable() {
        @Override
        public void run() {
            if (CardListDetailSwitcher.this.getScrollY() < CardListDetailSwitcher.this.sheetMaxScrollY
                    || CardListDetailSwitcher.this.detailScroller.getScrollY() > 0) {
                CardListDetailSwitcher.this.log("scrollToHideCardIcons");
                CardListDetailSwitcher.this.setStatus(CardStatus.HIDE_CARD_ICONS);
                CardListDetailSwitcher.this.detailScroller.scrollTo(0, 0);
                CardListDetailSwitcher switcher = CardListDetailSwitcher.this;
                switcher.scrollTo(0, switcher.sheetMaxScrollY);
                switcher.postDelayed(switcher.hideCardIconsRunnable, 100L);
            }
        }
    };
    /**
     * Created in the (Context, AttributeSet) constructor, the one that layout inflation calls.
     */
    public GestureDetector gestureDetector;

    public CardListDetailSwitcher(Context context) {
        super(context);
        initFields();
    }

    public CardListDetailSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields();
        this.gestureDetector = new GestureDetector(getContext(), this.handlingTouchListener);
    }

    /**
     * Records a status change and marks it pending, so scrollTo can report it once the sheet
     * arrives. Setting the same status again changes nothing and leaves any pending report as it
     * is.
     */
    private void setStatus(CardStatus status) {
        log("setStatus - status:" + status);
        if (this.status != status) {
            this.status = status;
            this.statusChanged = true;
            // Mode 2 is View.OVER_SCROLL_NEVER and 0 is View.OVER_SCROLL_ALWAYS.
            int hidden = status != CardStatus.HIDE_CARD_ICONS ? 0 : 1;
            // over-scroll of the detail list is only allowed while the card icons are hidden
            this.detailScroller.setOverScrollMode(hidden == 0 ? 2 : 0);
        } else {
            log("setStatus - status is not changed");
        }
    }

    /**
     * Animates the sheet from its current offset to sheetMaxScrollY through the animator's update
     * listener. Setting the status after the start makes scrollTo report
     * onTransitionFinished(true) when the offset reaches the maximum. The OvershootInterpolator
     * carries the offset briefly past the maximum before it settles.
     */
    public void smoothScrollToShowDetails(int duration) {
        log("smoothScrollToShowDetails");
        this.detailAnimating = true;
        this.bottomToMiddleAnimator.setIntValues(getScrollY(), this.sheetMaxScrollY);
        this.bottomToMiddleAnimator.setDuration(duration);
        this.bottomToMiddleAnimator.start();
        setStatus(CardStatus.HIDE_CARD_ICONS);
    }

    /**
     * Mirrors smoothScrollToShowDetails toward offset 0. It also starts zeroing the detail list,
     * so the list is at its top when the card icons return.
     */
    public void smoothScrollToShowList(int duration) {
        log("smoothScrollToShowList");
        this.detailAnimating = true;
        post(this.scrollToZeroRunnable);
        this.bottomToMiddleAnimator.setIntValues(getScrollY(), 0);
        this.bottomToMiddleAnimator.setDuration(duration);
        this.bottomToMiddleAnimator.start();
        setStatus(CardStatus.SHOW_CARD_ICONS);
    }

    /**
     * Uses a view Animation rather than the animator. The detail list's offset is unwound first
     * and then the sheet's, as one continuous 550 ms motion.
     */
    public void smoothTransitionToListMode() {
        if (this.detailAnimating) {
            log("smoothTransitionToListMode - animation is running. Call this later");
            // Removing the callback first keeps only one retry pending, however often this is
            // called.
            removeCallbacks(this.bottomToMiddleRunnable);
            postDelayed(this.bottomToMiddleRunnable, 50L);
            return;
        }
        log("smoothTransitionToListMode - called");
        this.detailAnimating = true;
        // The animation and its listener are built once, then reset for each reuse.
        if (this.animAlpha == null) {
            this.animAlpha = new ScrollAnimation();
            this.animAlpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing scrollDisabled here lets touches act again, and the detail list is
                    // forced to 0 on the next 20 ms tick.
                    CardListDetailSwitcher.this.detailAnimating = false;
                    CardListDetailSwitcher.this.scrollDisabled = false;
                    int scrollY = CardListDetailSwitcher.this.detailScroller.getScrollY();
                    CardListDetailSwitcher.this.log("smoothTransitionToListMode - onAnimationEnd - currScrollY:" + scrollY);
                    CardListDetailSwitcher switcher = CardListDetailSwitcher.this;
                    switcher.postDelayed(switcher.scrollToZeroRunnable, 20L);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    CardListDetailSwitcher.this.log("smoothTransitionToListMode - onAnimationStart");
                    CardListDetailSwitcher.this.scrollDisabled = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            this.animAlpha.reset();
        }
        // prepareScroll must run after reset and before start, because it reads the current detail
        // offset that sets the travel distance.
        this.animAlpha.prepareScroll();
        startAnimation(this.animAlpha);
        setStatus(CardStatus.SHOW_CARD_ICONS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Read before handleTouchEvent, which resets dragging on ACTION_UP.
        boolean wasDragging = this.dragging;
        handleTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            WpLogger.d("CardListDetailSwitcher", "Action up " + this.dragging);
            return wasDragging;
        }
        return false;
    }

    /**
     * Fills keys 0..sheetMaxScrollY inclusive, e.g. 201 entries for a maximum of 200. A cache that
     * is not empty is left as it is.
     */
    public final void initScaleCache() {
        if (this.scaleCache.size() != 0) {
            return;
        }
        int offset = 0;
        while (true) {
            int maxScrollY = this.sheetMaxScrollY;
            if (offset > maxScrollY) {
                return;
            }
            // background scale grows from 1 up to 5 with the fourth power of the remaining distance, capped at 4
            double scaleValue = 4.0;
            // Example with a maximum of 100: offset 50 gives 0.5^4 * 4 + 1 = 1.25, and offset 100
            // gives 1. Offset 6 gives 0.94^4 * 4 + 1 ≈ 4.12, which the cap turns into 4.
            double computed = Math.pow((float) (maxScrollY - offset) / maxScrollY, 4.0) * 4.0 + 1.0;
            if (!(computed > 4.0)) {
                scaleValue = computed;
            }
            ScaleCacheEntry newCacheEntry = new ScaleCacheEntry();
            newCacheEntry.scale = (float) scaleValue;
            this.scaleCache.put(offset, newCacheEntry);
            offset++;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Offsets outside 0..sheetMaxScrollY, as during an overshoot, leave the background scale
        // where it was, and so does repeating the last offset.
        if (y != this.lastScrollY) {
            int maxScrollY = this.sheetMaxScrollY;
            if (y <= maxScrollY && y >= 0) {
                this.lastScrollY = y;
                // Because the key is the distance from the maximum, the scale depends on y /
                // sheetMaxScrollY. y = 0 gives 1, y at half the maximum gives 1.25, and y =
                // sheetMaxScrollY gives the cap of 4.
                int targetY = maxScrollY - y;
                ScaleCacheEntry cachedValue = this.scaleCache.get(targetY);
                // When the key is absent, the entry is computed the same way as in initScaleCache
                // and stored.
                if (cachedValue == null) {
                    log("scrollTo() - cachedValue == null");
                    int currentMax = this.sheetMaxScrollY;
                    double computed = Math.pow((float) (currentMax - targetY) / currentMax, 4.0) * 4.0 + 1.0;
                    double scaleValue = !(computed > 4.0) ? computed : 4.0;
                    cachedValue = new ScaleCacheEntry();
                    cachedValue.scale = (float) scaleValue;
                    this.scaleCache.put(targetY, cachedValue);
                }
                this.backgroundView.setScaleX(cachedValue.scale);
            }
        }
        // Reports the transition once, only after a status change and only when the offset has
        // reached the end for the new status. That end is at least the maximum for details and at
        // most 0 for the card icons.
        if (this.statusChanged) {
            CardStatus currentStatus = getStatus();
            CardStatus hidden = CardStatus.HIDE_CARD_ICONS;
            if ((currentStatus == hidden && y >= this.sheetMaxScrollY)
                    || (getStatus() == CardStatus.SHOW_CARD_ICONS && y <= 0)) {
                this.statusChanged = false;
                ScrollViewListener listener = this.mCardDetailScrollViewListener;
                if (listener != null) {
                    listener.onTransitionFinished(getStatus() == hidden);
                }
            }
        }
    }

    /**
     * Needs the children with ids detail_view_scroll_view and dynamic_bg to exist. Only the first
     * call has any effect.
     */
    public void initialize() {
        if (this.initilized) {
            return;
        }
        this.initilized = true;
        setOverScrollMode(OVER_SCROLL_NEVER);
        this.sheetTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Maximum offset = scroll top padding + (round header height - detail card top padding),
        // e.g. 100 + (180 - 60) = 220 pixels. The float difference is truncated before it is
        // added.
        this.sheetMaxScrollY = getResources().getDimensionPixelSize(R.dimen.spay_card_detail_scroll_top_padding)
                + (int) (getDetailContentTopPaddingL() - getDetailContentTopPaddingD());
        this.sheetTransitionBoundOffset = this.sheetMaxScrollY * 4 / 5;
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator(0.8F);
        this.detailScroller = (CardDetailScroller) findViewById(R.id.detail_view_scroll_view);
        this.detailScroller.setDetailSwitcher(this);
        this.backgroundView = (ImageView) findViewById(R.id.dynamic_bg);
        // Draws a filled circle, as wide as the round header diameter, into a bitmap.
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.setIntrinsicHeight((int) getResources().getDimension(R.dimen.spay_home_cardlistview_round_diameter));
        oval.setIntrinsicWidth((int) getResources().getDimension(R.dimen.spay_home_cardlistview_round_diameter));
        oval.getPaint().setColor(ResourceUtils.getColor(getContext(), R.color.winset_list_background_color));
        Bitmap bitmap = Bitmap.createBitmap(oval.getIntrinsicWidth(), oval.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        oval.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        oval.draw(canvas);
        // The slice starts at x = (diameter - screen width) / 2, e.g. 120 for a 600 px circle on a
        // 360 px screen. The diameter must therefore be at least the screen width, or
        // Bitmap.createBitmap throws.
        int width = DisplayUtils.measureScreenSize(getContext()).getWidth();
        // keep only the top, screen-wide slice of the oval
        Bitmap background = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, 0, width,
                (int) getResources().getDimension(R.dimen.spay_home_cardlistview_round_height) + 1, null, false);
        this.backgroundView.setImageBitmap(background);
        // The pivot sits at the top centre, so setScaleX in scrollTo widens the slice evenly to
        // both sides.
        this.backgroundView.setPivotX(width / 2.0F);
        this.backgroundView.setPivotY(0.0F);
        // One animator is reused for both smooth scrolls. Its target values are set anew on each
        // start.
        this.bottomToMiddleAnimator = new ValueAnimator();
        this.bottomToMiddleAnimator.setInterpolator(overshootInterpolator);
        this.bottomToMiddleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int intValue = (Integer) animator.getAnimatedValue();
                // setScrollY goes through scrollTo, which updates the background scale and the
                // status report.
                CardListDetailSwitcher.this.setScrollY(intValue);
            }
        });
        this.bottomToMiddleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel and end both clear detailAnimating, so a touch that ends the animator
                // early does not leave smoothTransitionToListMode waiting.
                CardListDetailSwitcher.this.detailAnimating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                CardListDetailSwitcher.this.detailAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                CardListDetailSwitcher.this.detailAnimating = true;
            }
        });
        setVerticalScrollBarEnabled(true);
        // Called last, because the cache size depends on the sheetMaxScrollY computed above.
        initScaleCache();
    }

    /**
     * Zeroes the sizes and creates the empty scale cache. The real sizes come later from
     * initialize.
     */
    public final void initFields() {
        this.sheetTouchSlop = 0.0F;
        this.downYPos = 0.0F;
        this.sheetMaxScrollY = 0;
        this.sheetTransitionBoundOffset = 0;
        this.scaleCache = new HashMap<>();
    }

    /**
     * Snaps in 250 ms to the details when the sheet is at least 40% of the way up, otherwise to
     * the card icons. Setting flingProcessing stops a pending runnableTouchUp from deciding again.
     */
    public final void moveToNearestState() {
        if (isPastHalfway()) {
            log("Move to upper state");
            this.flingProcessing = true;
            smoothScrollToShowDetails(250);
        } else {
            log("Move to lower state");
            this.flingProcessing = true;
            smoothScrollToShowList(250);
        }
    }

    /**
     * The delta is the previous finger y minus the current one, so it is positive when the finger
     * moves up and content should scroll toward the details. Zero deltas, and any delta before an
     * ACTION_DOWN, are ignored.
     */
    public final void applyScrollDelta(float delta) {
        if (this.hasActionDown && delta != 0.0F) {
            CardStatus currentStatus = this.status;
            CardStatus hidden = CardStatus.HIDE_CARD_ICONS;
            if (currentStatus == hidden) {
                // With details shown and the finger moving down, the detail list gives back its
                // offset first, and the sheet moves only with what is left.
                if (delta < 0.0F) {
                    this.detailScroller.setOverScrollModeDrawEnable(false);
                    float detailScrollY = this.detailScroller.getScrollY();
                    if (detailScrollY > 0.0F) {
                        this.detailScroller.scrollBy(0, (int) delta);
                    }
                    // what the detail list could not absorb moves the sheet itself
                    float remaining = delta + detailScrollY;
                    // Example: a detail offset of 30 and a delta of -50 leave -20 for the sheet. A
                    // delta of -10 leaves 20, so the sheet stays put.
                    if (remaining <= 0.0F) {
                        // Dropping below four fifths of the maximum turns the status back to card
                        // icons, which arms the report for when the sheet reaches 0.
                        if (getScrollY() <= this.sheetTransitionBoundOffset) {
                            setStatus(CardStatus.SHOW_CARD_ICONS);
                        }
                        scrollBy(0, (int) remaining);
                    }
                } else {
                    // With the finger moving up, the sheet fills up to the maximum and the excess
                    // scrolls the detail list. For example, a maximum of 200, an offset of 190 and
                    // a delta of 25 set the sheet to 200 and scroll the list by 15.
                    this.detailScroller.setOverScrollModeDrawEnable(true);
                    float target = delta + getScrollY();
                    int maxScrollY = this.sheetMaxScrollY;
                    if (target >= maxScrollY) {
                        setScrollY(maxScrollY);
                        this.detailScroller.scrollBy(0, (int) (target - this.sheetMaxScrollY));
                    } else {
                        setScrollY((int) target);
                    }
                }
            } else if (currentStatus == CardStatus.SHOW_CARD_ICONS) {
                // With the card icons shown, the sheet follows the finger and switches to the
                // details status once it would pass the maximum.
                if (delta > 0.0F) {
                    if (getScrollY() + delta > this.sheetMaxScrollY) {
                        setStatus(hidden);
                        scrollTo(0, this.sheetMaxScrollY);
                        this.detailScroller.scrollTo(0, (int) (delta + getScrollY() - this.sheetMaxScrollY));
                    } else {
                        scrollBy(0, (int) delta);
                    }
                } else if (getScrollY() + delta < 0.0F) {
                    scrollTo(0, 0);
                } else {
                    scrollBy(0, (int) delta);
                }
            }
        }
    }

    /**
     * A touch during an animation ends the animator at once, so the finger takes over from the
     * animator's final value.
     */
    public final boolean handleTouchEvent(MotionEvent ev) {
        // A touch is handled only if it starts with ACTION_DOWN or continues one.
        // While scrollDisabled is set, every event is consumed
        // without effect.
        if (!this.scrollDisabled && (this.hasActionDown || ev.getAction() == MotionEvent.ACTION_DOWN)) {
            if (this.detailAnimating) {
                this.detailAnimating = false;
                // The animator is ended only once it has been given values by a smooth scroll.
                if (this.bottomToMiddleAnimator.getValues() != null) {
                    this.bottomToMiddleAnimator.end();
                }
            }
            float yPos = ev.getY();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.downYPos = yPos;
                this.hasActionDown = true;
                this.lastYPos = yPos;
                this.detailScroller.stopScrolling();
                this.dragging = false;
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (this.firstMovePending) {
                    this.firstMovePending = false;
                }
                applyScrollDelta(this.lastYPos - yPos);
                this.lastYPos = yPos;
                // Dragging starts when the total distance from the down point passes the slop, not
                // when a single step does.
                if (!this.dragging && Math.abs(yPos - this.downYPos) > this.sheetTouchSlop) {
                    WpLogger.d("CardListDetailSwitcher", "Drag started");
                    this.dragging = true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                this.dragging = false;
                this.hasActionDown = false;
                // A release without movement posts no Runnable, so a tap is left to the
                // GestureDetector alone.
                this.swipeLength = Math.abs(yPos - this.downYPos);
                log("mSwipeLength: " + this.swipeLength);
                if (this.swipeLength > 0.0F) {
                    // Cleared before the GestureDetector below sees this UP, so only a fling
                    // reported for this gesture makes the Runnable skip.
                    this.flingProcessing = false;
                    this.swipedDown = yPos > this.downYPos;
                    removeCallbacks(this.runnableTouchUp);
                    postDelayed(this.runnableTouchUp, 50L);
                }
            }
            // Fed after the local handling, so onFling can set flingProcessing again after the
            // reset above.
            this.gestureDetector.onTouchEvent(ev);
            return true;
        }
        log("mIsAnimating || mIsScrollDisabled. SKIP... - mHasActionDown: " + this.hasActionDown);
        return true;
    }

    public final void log(String message) {
        WpLogger.d("CardListDetailSwitcher", message);
    }

    public void showDetails() {
        smoothScrollToShowDetails(250);
    }

    /**
     * The threshold is sheetMaxScrollY / 2.5, which is 40% of the way up, e.g. 80 for a maximum of
     * 200.
     */
    public final boolean isPastHalfway() {
        return getScrollY() >= this.sheetMaxScrollY / 2.5;
    }

    public float getDetailContentTopPaddingD() {
        return getResources().getDimension(R.dimen.spay_card_detail_card_layout_paddingtop_detail);
    }

    /**
     * Round header height, which is also the background slice's height minus one row.
     */
    public float getDetailContentTopPaddingL() {
        return getResources().getDimension(R.dimen.spay_home_cardlistview_round_height);
    }

    public CardStatus getStatus() {
        return this.status;
    }

    public void setScrollDisabled(boolean disabled) {
        this.scrollDisabled = disabled;
    }

    public void setCardDetailScrollViewListener(ScrollViewListener scrollViewListener) {
        this.mCardDetailScrollViewListener = scrollViewListener;
    }

    public void scrollToHideCardIcons() {
        post(this.hideCardIconsRunnable);
    }

    public void scrollToShowCardIcons() {
        post(this.showCardIconsRunnable);
    }

    /**
     * Drives the list transition frame by frame. Each step is the change in interpolated time
     * multiplied by animDistance, and it is taken first from the detail list's offset and then
     * from the sheet's.
     */
    public class ScrollAnimation extends Animation {
        public int animDistance = 0;
        public float lastInterpolated = 0.0F;
        public int remainingScroll = 0;

        public ScrollAnimation() {
            setInterpolator(new OvershootInterpolator(0.4F));
        }

        /**
         * animDistance is the sheet maximum plus the current detail offset, the total to unwind
         * when the sheet is fully up. The detail list is stopped so its offset stays as read.
         */
        public void prepareScroll() {
            this.remainingScroll = CardListDetailSwitcher.this.detailScroller.getScrollY();
            this.animDistance = CardListDetailSwitcher.this.sheetMaxScrollY + this.remainingScroll;
            setDuration(550L);
            this.lastInterpolated = 0.0F;
            CardListDetailSwitcher.this.detailScroller.stopScrolling();
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: a maximum of 200 and a detail offset of 100 give a distance of 300. Going
            // from t 0 to 0.2 gives a step of 60 and leaves the list at 40. Going on to 0.5 gives
            // 90, which passes the list by 50, so the sheet offset drops by 50 and the list is set
            // to 0.
            int targetDistance = Math.round((interpolatedTime - this.lastInterpolated) * this.animDistance);
            this.lastInterpolated = interpolatedTime;
            int remaining = this.remainingScroll;
            if (remaining > 0) {
                // first scroll the detail list back to its top, then move the sheet
                if ((this.remainingScroll = remaining - targetDistance) < 0) {
                    FrameLayout layout = CardListDetailSwitcher.this;
                    layout.setScrollY(layout.getScrollY() + this.remainingScroll);
                    this.remainingScroll = 0;
                }
                CardListDetailSwitcher.this.detailScroller.setScrollY(this.remainingScroll);
            } else {
                // Once the list has been unwound, it is held at 0 and the whole step moves the
                // sheet. Near the end the overshoot takes t past 1 and back, so negative steps
                // raise the sheet offset again.
                if (CardListDetailSwitcher.this.detailScroller.getScrollY() > 0) {
                    CardListDetailSwitcher.this.detailScroller.setScrollY(0);
                }
                FrameLayout layout = CardListDetailSwitcher.this;
                layout.setScrollY(layout.getScrollY() - targetDistance);
            }
        }
    }

    public static class ScaleCacheEntry {
        public float scale;

        public ScaleCacheEntry() {
        }
    }

    /**
     * onSingleTap comes from the GestureDetector. onTransitionFinished receives true when the
     * details state is reached and false when the card icons are reached.
     */
    public interface ScrollViewListener {
        void onSingleTap();

        void onTransitionFinished(boolean detailShown);
    }

    /**
     * SHOW_CARD_ICONS pairs with sheet offset 0, and HIDE_CARD_ICONS pairs with sheetMaxScrollY.
     */
    public enum CardStatus {
        SHOW_CARD_ICONS,
        HIDE_CARD_ICONS
    }
}
