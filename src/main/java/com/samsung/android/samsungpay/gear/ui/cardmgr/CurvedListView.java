/*
 * Draws the adapter's cards on an arc, TB_ANGLE degrees apart, with the canvas turned by
 * scrollDegree so that item i sits at the top when scrollDegree equals i * TB_ANGLE. Touch drags
 * change scrollDegree directly. Flings, taps, a delayed snap and setItemSelected move it to a
 * whole item's angle, all but the last through the one shared scrollAnimator. When that animator
 * ends and no finger is down, the item nearest the centre becomes the selection and the select
 * listener is told. init must run before onMeasure, because updateDimensions reads the radii it
 * sets. The geometry sits in static fields, so every instance shares the values written last.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.OvershootInterpolator;

import com.samsung.android.samsungpay.gear.R;

import unnamed.CardItemView;
import unnamed.CardListAdapter2;
import unnamed.LogUtil;

public class CurvedListView extends View implements View.OnClickListener {
    /**
     * Static, so shared by every instance. init writes TB_ANGLE, LIST_RADIUS, TS_RADIUS and
     * itemSpacing, and updateDimensions writes the rest on each measure.
     */
    public static int LIST_RADIUS;
    public static int TB_ANGLE;
    public static int TRACK_RADIUS;
    public static int TS_RADIUS;
    public static float itemSpacing;
    public static float itemVisibleAngle;
    public static int itemoffset_y;
    public static int mCenterX;
    public static int mCenterY;
    public static int mHalfWidth;
    public OnItemClickListener onItemClickListener;
    public CardListAdapter2 contentAdapter = null;
    public GestureDetector gestureDetector;
    public int hoverPos = -1;
    public boolean isTouching = false;
    public float lastTouchX = 0.0f;
    public String logTag = "CurvedList";
    public OnItemSelectListener onItemSelectListener;
    /**
     * Current rotation in degrees; each TB_ANGLE of it moves the list by one item, and it grows as
     * the list moves toward higher indexes.
     */
    public float scrollDegree = 0.0f;
    public float touchDistance = 0.0f;
    public boolean flinging = false;
    /**
     * Created in init; its update listener writes scrollDegree and its end listener commits the
     * selection.
     */
    public ValueAnimator scrollAnimator = null;
    public final OvershootInterpolator scrollInterpolator = new OvershootInterpolator(1.0f);
    public float downTouchX = 0.0f;
    public int selectedPos = 0;
    /**
     * Damping accumulator for dragging past either end; it is reset to 2 while the drag stays in
     * range.
     */
    public float abase_post = 2.0f;
    /**
     * Both callbacks defer the work to the view's message queue, then clear the shared card views
     * and redraw.
     */
    public final DataSetObserver mDataSetObserver = new DataSetObserver() {
        public void onChanged() {
            CurvedListView.this.post(new Runnable() {
                public void run() {
                    CardItemView.invalidateAll();
                    CurvedListView.this.postInvalidateOnAnimation();
                }
            });
        }

        public void onInvalidated() {
            CurvedListView.this.post(new Runnable() {
                public void run() {
                    CardItemView.invalidateAll();
                    CurvedListView.this.postInvalidateOnAnimation();
                }
            });
        }
    };
    /**
     * Index range drawn by the last onDraw; the next onDraw reads it before recomputing, to
     * release views that dropped out.
     */
    public int visibleStart = 0;
    public int visibleEnd = 0;
    public final GestureDetector.SimpleOnGestureListener OnGesutredListenerImpl = new GestureDetector.SimpleOnGestureListener() {
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float f2) {
            // end() jumps the running animation to its final value, so the new target is counted
            // from a settled position.
            if (CurvedListView.this.scrollAnimator.isRunning()) {
                CurvedListView.this.scrollAnimator.end();
            }
            CurvedListView curvedListView = CurvedListView.this;
            curvedListView.flinging = true;
            LogUtil.logInfo(curvedListView.logTag, "onFling - velocityX: " + velocityX);
            // With threshold 3000, a velocity of 5000 gives 1 step and 7000 gives 2 (3000, then
            // 3400 more).
            int offsetIndex = CurvedListView.this.countFlingSteps(Math.abs(velocityX), 3000);
            // A rightward fling (positive velocity) moves to lower indexes, matching a drag, where
            // moving the finger right lowers scrollDegree.
            if (velocityX > 0.0f) {
                offsetIndex = -offsetIndex;
            }
            float currIndex = (float) CurvedListView.this.getCenterNearestItem();
            int finalIndex = Math.round(currIndex) + offsetIndex;
            CurvedListView.this.scrollToItem(finalIndex);
            CurvedListView.this.log(CurvedListView.this.logTag, "onFling - finalIndex: " + finalIndex + " offsetIndex: " + offsetIndex + " currIndex: " + currIndex);
            return true;
        }

        public boolean onSingleTapUp(MotionEvent motionEvent) {
            int itemIndex = CurvedListView.this.findItemAt(motionEvent);
            if (itemIndex != -1) {
                // A tap on another card only scrolls to it; the flag makes the pending snap
                // runnable stand down. Only a tap on the selected card reaches the click listener.
                if (itemIndex != CurvedListView.this.selectedPos) {
                    CurvedListView.this.flinging = true;
                    CurvedListView.this.scrollToItem(itemIndex);
                } else if (CurvedListView.this.onItemClickListener != null) {
                    CurvedListView.this.onItemClickListener.onItemClick((View) null);
                }
            }
            return true;
        }
    };
    /**
     * Posted 50 ms after the finger lifts. The gesture detector handles that same ACTION_UP
     * afterwards, so a fling that follows sets flinging first, and this runnable then clears the
     * flag instead of snapping over the fling's animation.
     */
    public final Runnable snapRunnable = new Runnable() {
        public void run() {
            if (CurvedListView.this.flinging) {
                CurvedListView.this.flinging = false;
                CurvedListView.this.log(CurvedListView.this.logTag, "onTouch - Skip because Fling event is processing");
                return;
            }
            CurvedListView curvedListView = CurvedListView.this;
            curvedListView.log(curvedListView.logTag, "onTouch - moveToNearestState");
            CurvedListView.this.snapToNearest();
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnItemSelectListener {
        void onItemSelected(int i, View view);
    }

    public void onClick(View view) {
        log(this.logTag, "onClick is called");
    }

    public CurvedListView(Context context) {
        super(context);
        init();
    }

    public CurvedListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CurvedListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Works out the arc geometry from the measured width. TRACK_RADIUS is the list radius less the
     * vertical offset of the indicator centre. itemVisibleAngle is the angle from vertical at
     * which an item's centre lies half the width plus one indicator radius away horizontally, less
     * one degree. The asin needs (TS_RADIUS + halfWidth) no larger than TRACK_RADIUS, or it gives
     * NaN.
     */
    public final void updateDimensions(int width, int height) {
        int halfWidth = width / 2;
        mHalfWidth = halfWidth;
        itemoffset_y = (int) (getResources().getDimension(R.dimen.spay_home_cardlistview_card_indicator_margin_vertical) + (getResources().getDimension(R.dimen.spay_home_cardlistview_card_indicator_size) / 2.0f));
        mCenterX = halfWidth;
        int listRadius = LIST_RADIUS;
        // The rotation centre sits LIST_RADIUS below the view's top, so an item at angle 0 is
        // drawn near the top edge.
        mCenterY = listRadius;
        TRACK_RADIUS = listRadius - itemoffset_y;
        itemVisibleAngle = ((float) Math.toDegrees(Math.asin(((float) (TS_RADIUS + halfWidth)) / ((float) TRACK_RADIUS)))) - 1.0f;
        log(this.logTag, "ITEM_VISIBLE_ANGLE: " + itemVisibleAngle);
    }

    public final void drawItem(Canvas canvas, int position, boolean isStable) {
        CardItemView.obtainView(getContext(), this.contentAdapter, position).draw(canvas, mHalfWidth, itemoffset_y, isStable);
    }

    /**
     * Rounds the rotation to the nearest item; with TB_ANGLE 15, a scrollDegree of 37 gives 37 /
     * 15 = 2.47, so item 2.
     */
    private int getCenterNearestItem() {
        return Math.round(this.scrollDegree / ((float) TB_ANGLE));
    }

    public void onDraw(Canvas canvas) {
        if (this.contentAdapter == null) {
            log(this.logTag, "no adapter");
            super.onDraw(canvas);
            return;
        }
        int count = this.contentAdapter.getCount();
        // One rotation by -scrollDegree, then one step of TB_ANGLE per index, puts item pos at pos
        // * TB_ANGLE - scrollDegree.
        canvas.rotate(-this.scrollDegree, (float) mCenterX, (float) mCenterY);
        int centerNearestItem = getCenterNearestItem();
        int oldStart = this.visibleStart;
        int oldEnd = this.visibleEnd;
        // Draws at most two items on each side of the centre item; with the centre at 5 and 10
        // items, that is 3 through 7, clipped to 0 and count - 1.
        this.visibleStart = Math.max(centerNearestItem - 2, 0);
        this.visibleEnd = Math.min(centerNearestItem + 2, count - 1);
        // The outermost neighbour is dropped when its angle from the rotation exceeds
        // itemVisibleAngle.
        if (centerNearestItem - this.visibleStart >= 2 && !isItemVisible(this.visibleStart)) {
            this.visibleStart++;
        }
        int end = this.visibleEnd;
        if (end - centerNearestItem >= 2 && !isItemVisible(end)) {
            this.visibleEnd--;
        }
        // With many cards, release the views that left the visible range
        if (this.contentAdapter.getCount() > 10) {
            for (int pos = oldStart; pos <= oldEnd; pos++) {
                if (pos < this.visibleStart || pos > this.visibleEnd) {
                    CardItemView.releaseView(pos);
                }
            }
        }
        // The rotation still advances for indexes before visibleStart, which are not drawn, so the
        // angles stay aligned; the loop stops after visibleEnd.
        for (int pos = 0; pos <= count - 1; pos++) {
            if (pos >= this.visibleStart && pos <= this.visibleEnd) {
                // Only the item nearest the centre is drawn as stable.
                drawItem(canvas, pos, pos == centerNearestItem);
            } else if (pos > this.visibleEnd) {
                break;
            }
            if (pos < this.visibleEnd) {
                canvas.rotate((float) TB_ANGLE, (float) mCenterX, (float) mCenterY);
            }
        }
        super.onDraw(canvas);
    }

    public boolean onHoverEvent(MotionEvent motionEvent) {
        // The hovered card is remembered so the accessibility-focus event
        // can read its description.
        if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            this.hoverPos = findItemAt(motionEvent);
            sendAccessibilityEvent(32768);
        }
        return super.onHoverEvent(motionEvent);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateDimensions(getMeasuredWidth(), getMeasuredHeight());
    }

    public void onPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(accessibilityEvent);
        // Only for the accessibility-focus event fired on hover enter; hoverPos -1 (no card hit)
        // adds no text.
        if (accessibilityEvent.getEventType() == 32768) {
            int i = this.hoverPos;
            if (i != -1) {
                log(this.logTag, "onPopulateAccessibilityEvent - itemIdx: " + i);
                accessibilityEvent.getText().add(this.contentAdapter.getItem(i).cardName);
            }
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Events are handled only from ACTION_DOWN until ACTION_UP clears isTouching; every event
        // is consumed either way. Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        if (this.isTouching || motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int action = motionEvent.getAction();
            if (action != 0) {
                boolean inRange = true;
                if (action != 1) {
                    if (action == 2) {
                        if (this.isTouching) {
                            // Finger movement to the left gives a positive offset, turned into
                            // degrees along the track and added to the rotation.
                            float x = this.lastTouchX - motionEvent.getX();
                            this.lastTouchX = motionEvent.getX();
                            float degrees = offsetToDegrees(x);
                            this.scrollDegree += degrees;
                            int count = this.contentAdapter.getCount() - 1;
                            // Damping applies only while no animation runs; inRange is judged on
                            // the already moved rotation.
                            if (!this.scrollAnimator.isRunning()) {
                                float f = this.scrollDegree;
                                if (f > ((float) (count * TB_ANGLE)) || f < 0.0f) {
                                    inRange = false;
                                }
                                if (inRange) {
                                    this.abase_post = 2.0f;
                                } else {
                                    // Past either end of the list the movement is damped more and more
                                    float abs = this.abase_post + Math.abs(degrees);
                                    this.abase_post = abs;
                                    if (abs > 15.0f) {
                                        this.abase_post = 15.0f;
                                    }
                                    // Undoes the raw step and applies it scaled by
                                    // 1/sqrt(abase_post). From 2, a 3-degree step makes it 5 and
                                    // applies about 1.34 degrees; at the cap of 15, about a
                                    // quarter of each step gets through.
                                    this.scrollDegree = (this.scrollDegree - degrees) + (((float) (1.0d / Math.sqrt((double) this.abase_post))) * degrees);
                                }
                            }
                            this.scrollDegree %= 360.0f;
                            postInvalidateOnAnimation();
                        }
                    }
                } else {
                    this.isTouching = false;
                    // Any horizontal travel since ACTION_DOWN schedules a snap; a tap with no
                    // movement leaves snapping to the tap handler.
                    float distance = Math.abs(motionEvent.getX() - this.downTouchX);
                    this.touchDistance = distance;
                    if (distance > 0.0f) {
                        this.flinging = false;
                        removeCallbacks(this.snapRunnable);
                        postDelayed(this.snapRunnable, 50);
                    }
                }
            } else {
                // isTouching is set before end() so that the end listener, which fires from end(),
                // does not commit a selection while the finger is down.
                this.isTouching = true;
                this.lastTouchX = motionEvent.getX();
                this.downTouchX = motionEvent.getX();
                if (this.scrollAnimator.isRunning()) {
                    this.scrollAnimator.end();
                }
            }
            // Runs after the snap is posted, so fling and tap callbacks see the new state and can
            // override the snap.
            this.gestureDetector.onTouchEvent(motionEvent);
        }
        return true;
    }

    /**
     * True when item i's angle is within itemVisibleAngle of the current rotation.
     */
    public final boolean isItemVisible(int i) {
        return Math.abs((i * TB_ANGLE) - this.scrollDegree) <= itemVisibleAngle;
    }

    public final void init() {
        setFocusable(true);
        this.scrollAnimator = new ValueAnimator();
        this.scrollAnimator.setInterpolator(this.scrollInterpolator);
        this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated angle straight into scrollDegree.
                CurvedListView.this.scrollDegree = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                CurvedListView.this.postInvalidateOnAnimation();
            }
        });
        this.scrollAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // A finger put down during the animation ends it without changing the selection;
                // the later snap or fling decides it.
                if (!CurvedListView.this.isTouching) {
                    CurvedListView curvedListView = CurvedListView.this;
                    curvedListView.log(curvedListView.logTag, "computeScroll - mScrollDegree: " + CurvedListView.this.scrollDegree);
                    int centerNearestItem = CurvedListView.this.getCenterNearestItem();
                    CurvedListView.this.notifySelectedChanged(centerNearestItem);
                }
            }
        });
        this.gestureDetector = new GestureDetector(getContext(), this.OnGesutredListenerImpl);
        // Items are 15 degrees apart; itemSpacing is the chord-like horizontal spacing on the list
        // radius, LIST_RADIUS * sin 15 degrees.
        TB_ANGLE = 15;
        LIST_RADIUS = getResources().getDimensionPixelSize(R.dimen.spay_home_cardlistview_round_list_radious);
        TS_RADIUS = getResources().getDimensionPixelSize(R.dimen.spay_home_cardlistview_card_indicator_size) / 2;
        itemSpacing = ((float) Math.sin(Math.toRadians((double) TB_ANGLE))) * ((float) LIST_RADIUS);
    }

    /**
     * Detaches the observer from the previous adapter. Only a non-null adapter resets the
     * selection and rotation to item 0 and gets the observer.
     */
    public void setAdapter(CardListAdapter2 adapter) {
        CardListAdapter2 previous = this.contentAdapter;
        if (previous != null) {
            previous.unregisterDataSetObserver(this.mDataSetObserver);
        }
        CardItemView.invalidateAll();
        this.contentAdapter = adapter;
        if (adapter != null) {
            this.selectedPos = 0;
            this.scrollDegree = 0.0f;
            adapter.registerDataSetObserver(this.mDataSetObserver);
        }
    }

    public int getItemSelectedPosition() {
        return this.selectedPos;
    }

    /**
     * Jumps to the item with no animation and no listener call; the same index, a null adapter or
     * an index outside 0..count-1 does nothing.
     */
    public void setItemSelected(int index) {
        log(this.logTag, "setItemSelected is called - index: " + index + " mSelectedPos: " + this.selectedPos + " mScrollDegree: " + this.scrollDegree);
        if (this.selectedPos != index) {
            if (this.contentAdapter == null) {
                log(this.logTag, "no adapter");
                return;
            }
            int count = this.contentAdapter.getCount();
            if (index < 0 || index >= count) {
                log(this.logTag, "invalid index");
                return;
            }
            if (this.scrollAnimator.isRunning()) {
                this.scrollAnimator.end();
            }
            this.selectedPos = index;
            this.scrollDegree = (float) (TB_ANGLE * index);
            postInvalidateOnAnimation();
        }
    }

    /**
     * The listener hears only real changes, and gets the index with a null view.
     */
    public final void notifySelectedChanged(int position) {
        if (position != this.selectedPos) {
            log(this.logTag, "Selected item has changed - old: " + this.selectedPos + " new: " + position);
            this.selectedPos = position;
            OnItemSelectListener listener = this.onItemSelectListener;
            if (listener != null) {
                listener.onItemSelected(this.selectedPos, (View) null);
            }
        }
    }

    /**
     * Turns a horizontal offset into the angle at which a point on the track has that offset; a
     * magnitude above TRACK_RADIUS makes Math.asin return NaN.
     */
    public final float offsetToDegrees(float offset) {
        return (float) Math.toDegrees(Math.asin((double) (offset / ((float) TRACK_RADIUS))));
    }

    public final void snapToNearest() {
        scrollToItem(getCenterNearestItem());
    }

    /**
     * Estimates which index lies under the touch from its horizontal offset, then confirms by
     * requiring the touch within TS_RADIUS of that item's indicator centre. Returns -1 for a miss
     * or an index outside the adapter.
     */
    public final int findItemAt(MotionEvent motionEvent) {
        int x = (int) (mHalfWidth - motionEvent.getX());
        float degrees = offsetToDegrees((float) x);
        int round = Math.round((this.scrollDegree - degrees) / ((float) TB_ANGLE));
        if (round < 0 || round >= this.contentAdapter.getCount()) {
            return -1;
        }
        Point point = new Point();
        getItemPosition(round, point);
        float dx = point.x - motionEvent.getX();
        float dy = point.y - motionEvent.getY();
        if (((float) Math.sqrt((double) (dx * dx + dy * dy))) <= ((float) TS_RADIUS)) {
            return round;
        }
        return -1;
    }

    /**
     * Writes the indicator centre of item index at the current rotation; abs(cos) keeps y above
     * the rotation centre. At angle 0 it is (mCenterX, mCenterY - TRACK_RADIUS).
     */
    public final void getItemPosition(int index, Point point) {
        float radians = (float) Math.toRadians((double) ((index * TB_ANGLE) - this.scrollDegree));
        float centerX = (float) mCenterX;
        float x = centerX + (((float) Math.sin((double) radians)) * ((float) TRACK_RADIUS));
        float centerY = (float) mCenterY;
        float y = centerY - ((float) Math.abs(Math.cos((double) radians) * TRACK_RADIUS));
        point.x = (int) x;
        point.y = (int) y;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    /**
     * Clamps the target into the adapter's range and animates from the current rotation; it does
     * nothing if already there.
     */
    public final void scrollToItem(int index) {
        int count = this.contentAdapter.getCount();
        // The lower bound comes last, so an empty list scrolls to index 0, not -1.
        if (index > count - 1) {
            index = count - 1;
        }
        if (index < 0) {
            index = 0;
        }
        log(this.logTag, "scrollToItem - idx: " + index);
        float targetDegree = (float) (index * TB_ANGLE);
        if (!(Float.compare(this.scrollDegree, targetDegree) == 0)) {
            // The distance in whole items picks the duration, clamped to 230..400 ms. With a start
            // step of 150, 1 item gives 150 + 70 = 220, raised to 230; 2 items give 260; 5 give
            // 380; 7 give 460, cut to 400.
            int duration = Math.min(Math.max(computeDuration((int) Math.abs((this.scrollDegree - targetDegree) / ((float) TB_ANGLE)), 150), 230), 400);
            log(this.logTag, "scrollToItem - duration: " + duration);
            this.scrollAnimator.setFloatValues(new float[]{this.scrollDegree, targetDegree});
            this.scrollAnimator.setDuration((long) duration);
            this.scrollAnimator.start();
        }
    }

    // Each further item adds a step 80 ms shorter than the last, but at least 40 ms
    public final int computeDuration(int items, int stepMs) {
        return items > 0 ? computeDuration(items - 1, stepMs > 80 ? stepMs - 80 : 40) + stepMs : stepMs;
    }

    // Each further step needs 400 more velocity than the one before
    public final int countFlingSteps(float velocity, int threshold) {
        if (velocity < ((float) threshold)) {
            return 0;
        }
        return countFlingSteps(velocity - ((float) threshold), threshold + 400) + 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final void log(String tag, String message) {
        LogUtil.logInfo(tag, message);
    }
}
