/*
 * Draws a card list as items spaced along an arc and lets the user rotate it by dragging, flinging
 * or tapping. All scroll state is held in scrollDegree: item i sits at i * ITEM_ANGLE degrees, so
 * the centered item is round(scrollDegree / ITEM_ANGLE). Touch moves turn pixel deltas into arc
 * degrees, and the gesture detector turns flings and taps into scrollToItem calls. A ValueAnimator
 * then eases scrollDegree to the target and reports the new selection when it ends. initView loads
 * the radius that computeLayout needs, and the geometry lives in static fields shared by every
 * instance.
 */
package com.samsung.android.samsungpay.gear.china.ui;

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
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.CardItemView;
import unnamed.CardListAdapter;
import unnamed.Logger2;

public class BaseCurvedListView extends View implements View.OnClickListener {
    public static final String TAG = BaseCurvedListView.class.getSimpleName();
    /**
     * When the adapter holds more than this many items, onDraw releases cached item views that
     * leave the visible range; with this many or fewer they stay cached.
     */
    private static final int CURVE_LIST_ITEM_MIN_COUNT_TO_REUSE_BMP = 10;
    /**
     * At most this many items are drawn: the centered one plus (5 - 1) / 2 = 2 on each side.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;
    /**
     * Start and reset value of edgeStretchStep; since the step is grown before use, the overscroll
     * damping factor 1/sqrt(step) is always below 1/sqrt(2).
     */
    private static final int ITEM_STRETCH_INITIAL_FACTOR = 2;
    /**
     * The geometry fields below are static, so every instance shares them and the instance that
     * last ran initView or computeLayout sets them.
     */
    public static int sItemOffset = 0;
    public static int ITEM_ANGLE = 0;
    public static int ROUND_LIST_CENTER_X = 0;
    public static float ITEM_CHORD_LENGTH = 0;
    public static int ROUND_LIST_CENTER_Y = 0;
    public static int ROUND_LIST_RADIOUS = 0;
    public static int ITEM_ICON_RADIOUS = 0;
    public static int ROUND_LIST_ROTATE_RADIOUS = 0;
    public static float ITEM_VISIBLE_ANGLE = 0;
    public static int sHalfWidth = 0;
    /**
     * Posted 50 ms after a drag ends, so a fling detected on the same ACTION_UP can claim the
     * scroll first.
     */
    public final Runnable moveToNearestRunnable = this::moveToNearestIfIdle;
    public boolean isTouching =false;
    public float lastX;
    public float downX;
    public float moveX;
    /**
     * Set by onFling and by a tap on another item; moveToNearestIfIdle consumes it once, so the
     * delayed snap does not replace that scroll.
     */
    public boolean isFlinging = false;
    public ValueAnimator scrollAnimator = null;
    public final OvershootInterpolator overshootInterpolator =
            new OvershootInterpolator(1.0f);
    /**
     * Rotation of the list in degrees: 0 centers item 0 and i * ITEM_ANGLE centers item i.
     */
    public float scrollDegree = 0;
    public int firstVisible = 0;
    public int lastVisible = 0;
    public CardListAdapter adapter = null;
    public int selectedPosition = 0;
    /**
     * Grows with accumulated overscroll while dragging past either end and is capped at 15; the
     * capped factor of about 0.26 gives the strongest resistance.
     */
    public float edgeStretchStep = ITEM_STRETCH_INITIAL_FACTOR;
    /**
     * Item under the pointer on the last hover enter; onPopulateAccessibilityEvent reads it to
     * announce that card.
     */
    public int hoveredIndex = ListView.INVALID_POSITION;
    /**
     * Both callbacks post their work to the view's thread, drop cached item views and request a
     * redraw.
     */
    public final DataSetObserver dataSetObserver = new DataSetObserver() {
        private void onDataChanged() {
            CardItemView.invalidateAll();
            CardItemView.invalidateAll();
            BaseCurvedListView.this.postInvalidateOnAnimation();
        }

        private void onDataInvalidated() {
            CardItemView.invalidateAll();
            BaseCurvedListView.this.postInvalidateOnAnimation();
        }

        @Override
        public void onChanged() {
            BaseCurvedListView.this.post(this::onDataChanged);
        }

        @Override
        public void onInvalidated() {
            BaseCurvedListView.this.post(this::onDataInvalidated);
        }
    };
    public GestureDetector gestureDetector;
    public final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                       float velocityY) {
                    // end() finishes the running scroll at its target value, so the fling counts
                    // its steps from there.
                    if (scrollAnimator.isRunning()) {
                        scrollAnimator.end();
                    }
                    isFlinging = true;
                    Logger2.logVerbose(TAG, "onFling - velocityX: " + velocityX);
                    // The step count grows with speed: about 3000 px/s gives 1 step, 6400 gives 2
                    // and 10200 gives 3.
                    int countRunning = countFlingSteps(
                            Math.abs(velocityX), 3000);
                    // A positive velocityX (finger moving right) scrolls toward lower indices,
                    // which matches the drag direction in onTouchEvent.
                    if (velocityX > 0) {
                        countRunning *= -1;
                    }
                    float currIndex = getCenterNearestItem();
                    int finalIndex =  Math.round(currIndex) + countRunning;
                    // scrollToItem clamps finalIndex, so a fling past either end stops on the
                    // first or last item.
                    scrollToItem((finalIndex));
                    Logger2.logVerbose(TAG, "onFling - "
                            + "finalIndex: " + finalIndex + " offsetIndex: " + countRunning + " currIndex: " + currIndex);
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    int itemIdx = getItemIndexAt(e);
                    if (itemIdx != ListView.INVALID_POSITION) {
                        // Tapping a card other than the selected one scrolls it to the center, and
                        // isFlinging stops the delayed snap from overriding that scroll.
                        if (itemIdx != BaseCurvedListView.this.selectedPosition) {
                            isFlinging = true;
                            scrollToItem(itemIdx);
                        } else if (itemClickListener != null) {
                            // Tapping the already selected card reports a click with a null view.
                            itemClickListener.onItemClick(null);
                        }
                    }
                    return true;
                }
            };
    public OnItemSelectListener itemSelectListener;
    public OnItemClickListener itemClickListener;
    /**
     * Each extra step needs 400 more velocity than the previous one. For 7000: 7000 >= 3000 leaves
     * 4000, 4000 >= 3400 leaves 600, and 600 < 3800 stops, giving 2.
     */
    public final int countFlingSteps(float velocityLeft, int currStepVelocity) {
        if (velocityLeft < currStepVelocity) {
            return 0;
        } else {
            return countFlingSteps(velocityLeft - currStepVelocity, currStepVelocity + 400) + 1;
        }
    }

    public BaseCurvedListView(Context context) {
        super(context);
        initView();
    }

    public BaseCurvedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseCurvedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void onScrollAnimationUpdate(ValueAnimator animator) {
        scrollDegree = (Float) animator.getAnimatedValue();
        postInvalidateOnAnimation();
    }

    /**
     * Either consumes the fling flag or snaps to the nearest item, never both.
     */
    private void moveToNearestIfIdle() {
        if (isFlinging) {
            isFlinging = false;
            Logger2.logVerbose(TAG, "onTouch - Skip because Fling event is processing");
            return;
        }
        Logger2.logVerbose(TAG, "onTouch - moveToNearestState");
        moveToNearestItem();
    }

    /**
     * The list circle is centered at (half width, radius), so its top touches the view's top edge.
     * Items ride a smaller circle shrunk by sItemOffset. ITEM_VISIBLE_ANGLE is the angle at which
     * an item's far edge, half width plus icon radius sideways, reaches the view's side, less 1
     * degree. If that ratio exceeds 1, asin yields NaN and isItemVisible returns false for every
     * index.
     */
    public final void computeLayout(int width, int height) {
        sHalfWidth = width / 2;
        sItemOffset = (int)
                (getResources().getDimension(R.dimen.spay_home_cardlistview_card_indicator_margin_vertical)
                        + getResources().getDimension(R.dimen.spay_home_cardlistview_card_indicator_size) / 2);
        ROUND_LIST_CENTER_X = sHalfWidth;
        ROUND_LIST_CENTER_Y = ROUND_LIST_RADIOUS;
        ROUND_LIST_ROTATE_RADIOUS = ROUND_LIST_CENTER_Y - sItemOffset;

        double maxArcDegree = Math.asin(
                (float) (sHalfWidth + ITEM_ICON_RADIOUS) / ROUND_LIST_ROTATE_RADIOUS);
        ITEM_VISIBLE_ANGLE = (float) Math.toDegrees(maxArcDegree) - 1;
        Logger2.logVerbose(TAG, "ITEM_VISIBLE_ANGLE: " + ITEM_VISIBLE_ANGLE);
    }

    /**
     * The canvas has already been rotated to this item's angle, so every item is drawn at the same
     * top-center spot.
     */
    public final void drawItem(Canvas canvas, int index, boolean isCenter) {
        CardItemView.obtainView(getContext(), adapter, index)
                .draw(canvas, sHalfWidth, sItemOffset, isCenter);
    }

    /**
     * The select listener is notified only when the index really changes, and it always receives a
     * null view.
     */
    public final void updateSelectedItem(int index) {
        if (index != selectedPosition) {
            Logger2.logVerbose(TAG,
                    "Selected item has changed - old: " + selectedPosition + " new: " + index);
            selectedPosition = index;
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(index, null);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (adapter == null) {
            Logger2.logVerbose(TAG, "no adapter");
            super.onDraw(canvas);
            return;
        }
        int count = adapter.getCount();

        // The canvas is first rotated back by scrollDegree and then by ITEM_ANGLE per index, so
        // item i is drawn at i * ITEM_ANGLE - scrollDegree. For example, scrollDegree 40 and
        // ITEM_ANGLE 15 give center round(2.67) = 3 and range 1..5.
        canvas.rotate(-scrollDegree, ROUND_LIST_CENTER_X, ROUND_LIST_CENTER_Y);
        int centerNearestItem = getCenterNearestItem();
        int oldFirst = firstVisible;
        int oldLast = lastVisible;
        firstVisible = Math.max(centerNearestItem - ((VISIBLE_ITEM_COUNT - 1) / 2), 0);
        lastVisible =
                Math.min(centerNearestItem + ((VISIBLE_ITEM_COUNT - 1) / 2), count - 1);
        // An edge item is trimmed only when that side still spans the full two items; it goes if
        // its angle lies beyond ITEM_VISIBLE_ANGLE.
        if (centerNearestItem - firstVisible >= (VISIBLE_ITEM_COUNT - 1) / 2) {
            if (!isItemVisible(firstVisible)) {
                firstVisible++;
            }
        }
        if (lastVisible - centerNearestItem >= (VISIBLE_ITEM_COUNT - 1) / 2) {
            if (!isItemVisible(lastVisible)) {
                lastVisible--;
            }
        }
        // Items from the previous frame's range that fell outside the new one are released.
        if (adapter.getCount() > CURVE_LIST_ITEM_MIN_COUNT_TO_REUSE_BMP) {
            for (int i = oldFirst; i <= oldLast; i++) {
                if (i < firstVisible || i > lastVisible) {
                    CardItemView.releaseView(i);
                }
            }
        }
        // Rotation is applied for skipped indices below firstVisible too, so the first drawn item
        // lands at its own angle; no rotation follows lastVisible.
        for (int i = 0; i <= count - 1; i++) {
            if (i < firstVisible || i > lastVisible) {
                if (i > lastVisible) {
                    break;
                }
            } else {
                drawItem(canvas, i, i == centerNearestItem);
            }
            if (i < lastVisible) {
                canvas.rotate(ITEM_ANGLE, ROUND_LIST_CENTER_X, ROUND_LIST_CENTER_Y);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            hoveredIndex = getItemIndexAt(event);
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
        return super.onHoverEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Geometry is recomputed on every measure pass from the measured width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeLayout(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            if (hoveredIndex != ListView.INVALID_POSITION) {
                Logger2.logVerbose(TAG, "onPopulateAccessibilityEvent - itemIdx: " + hoveredIndex);
                event.getText().add(adapter.getItem(hoveredIndex).getCardName());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the finger is up, events other than ACTION_DOWN are consumed without reaching the
        // gesture detector.
        if (!isTouching && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                lastX = event.getX();
                downX = event.getX();
                if (scrollAnimator.isRunning()) {
                    scrollAnimator.end();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouching) {
                    // dx is positive when the finger moves left, which advances toward higher
                    // indices.
                    float dx = lastX - event.getX();
                    lastX = event.getX();
                    float dragDegree = arcDegrees(dx);
                    scrollDegree += dragDegree;

                    int itemCnt = adapter.getCount();
                    final float maxScrollDegree = (itemCnt - 1) * ITEM_ANGLE;
                    if (!scrollAnimator.isRunning()) {
                        // Past either end, the raw drag is swapped for dragDegree/sqrt(step).
                        // Example: step 2 and a 3-degree drag make step 5 and move only 3/2.24 ≈
                        // 1.34 degrees.
                        if (scrollDegree > maxScrollDegree || scrollDegree < 0) {
                            edgeStretchStep =
                                    edgeStretchStep + Math.abs(dragDegree);
                            if (edgeStretchStep > 15) {
                                edgeStretchStep = 15;
                            }
                            float dampedDegree =
                                    (float) (1 / Math.sqrt(edgeStretchStep)) * dragDegree;
                            scrollDegree = scrollDegree - dragDegree + dampedDegree;
                        } else {
                            edgeStretchStep = ITEM_STRETCH_INITIAL_FACTOR;
                        }
                    }
                    // Java's remainder keeps the sign, so scrollDegree stays within (-360, 360).
                    scrollDegree %= 360;
                    postInvalidateOnAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                isTouching = false;
                moveX = Math.abs(event.getX() - downX);
                // A snap is scheduled only if the finger ended away from where it went down;
                // removing the callback first keeps one pending snap.
                if (moveX > 0) {
                    isFlinging = false;
                    removeCallbacks(moveToNearestRunnable);
                    postDelayed(moveToNearestRunnable, 50);
                }
                break;
            default:
                break;
        }
        // The detector runs after the switch, so on ACTION_UP isFlinging is cleared first and
        // onFling can then set it before the delayed snap checks it.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Converts a horizontal pixel offset into the arc angle on the rotate circle, for example
     * asin(20 / 200) ≈ 5.74 degrees; an offset larger than the radius yields NaN.
     */
    public final float arcDegrees(float dx) {
        return (float) Math.toDegrees(Math.asin(dx / ROUND_LIST_ROTATE_RADIOUS));
    }

    /**
     * Math.abs on the cosine keeps the point above the circle's center; angle 0 gives (centerX,
     * centerY - radius).
     */
    public final void computeItemPosition(int index, Point out) {
        float arcDegree = (float) Math.toRadians(index * ITEM_ANGLE - scrollDegree);
        float itemX = ROUND_LIST_CENTER_X
                + (float) Math.sin(arcDegree) * ROUND_LIST_ROTATE_RADIOUS;
        float itemY = ROUND_LIST_CENTER_Y
                - (float) Math.abs(Math.cos(arcDegree) * ROUND_LIST_ROTATE_RADIOUS);
        out.x = (int) itemX;
        out.y = (int) itemY;
    }

    /**
     * The tap's horizontal offset picks a candidate index; it counts only if the tap lies within
     * ITEM_ICON_RADIOUS of that item's computed center.
     */
    public final int getItemIndexAt(MotionEvent event) {
        int dx = (int) (sHalfWidth - event.getX());
        int index = Math.round((scrollDegree - arcDegrees(dx)) / ITEM_ANGLE);
        if (index >= 0 && index < adapter.getCount()) {
            Point pos = new Point();
            computeItemPosition(index, pos);
            float moveX = pos.x - event.getX();
            float moveY = pos.y - event.getY();
            float moveDist = (float) Math.sqrt(moveX * moveX
                    + moveY * moveY);
            if (moveDist <= ITEM_ICON_RADIOUS) {
                return index;
            }
        }
        return ListView.INVALID_POSITION;
    }

    /**
     * ITEM_ANGLE must be set before ITEM_CHORD_LENGTH, which is derived from it.
     */
    public final void initView() {
        setFocusable(true);
        scrollAnimator = new ValueAnimator();
        scrollAnimator.setInterpolator(overshootInterpolator);
        scrollAnimator.addUpdateListener(this::onScrollAnimationUpdate);
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The centered item becomes selected only when no finger is down; a scroll ended
                // by ACTION_DOWN selects nothing.
                if (!isTouching) {
                    Logger2.logVerbose(TAG,
                            "computeScroll - mScrollDegree: " + scrollDegree);
                    int itemIndex = getCenterNearestItem();
                    updateSelectedItem(itemIndex);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        gestureDetector = new GestureDetector(getContext(), gestureListener);
        ITEM_ANGLE = 15;
        ROUND_LIST_RADIOUS = getResources().
                getDimensionPixelSize(R.dimen.spay_home_cardlistview_round_list_radious);
        ITEM_ICON_RADIOUS = getResources().
                getDimensionPixelSize(R.dimen.spay_home_cardlistview_card_indicator_size) / 2;
        ITEM_CHORD_LENGTH =
                (float) Math.sin(Math.toRadians(ITEM_ANGLE)) * ROUND_LIST_RADIOUS;
    }

    /**
     * Visible when the item's offset from the center angle is within ITEM_VISIBLE_ANGLE either
     * way.
     */
    public final boolean isItemVisible(int idx) {
        float itemAngle = idx
                * ITEM_ANGLE - scrollDegree;
        return Math.abs(itemAngle) <= ITEM_VISIBLE_ANGLE;
    }

    /**
     * A new adapter restarts the list at item 0 without notifying the select listener.
     */
    public void setAdapter(CardListAdapter adapter) {
        BaseAdapter oldAdapter = this.adapter;
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        CardItemView.invalidateAll();
        this.adapter = adapter;
        if (adapter != null) {
            selectedPosition = 0;
            scrollDegree = 0;
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Jumps straight to the item without animating and without calling itemSelectListener;
     * out-of-range indices are ignored.
     */
    public void setItemSelected(int selectedPos) {
        Logger2.logVerbose(TAG,
                "setItemSelected is called - index: " + selectedPos + " mSelectedPos: " + selectedPosition
                + " mScrollDegree: " + scrollDegree);

        if (selectedPosition == selectedPos) {
            return;
        }

        if (adapter == null) {
            Logger2.logVerbose(TAG, "no adapter");
            return;
        }

        int itemCnt = adapter.getCount();
        if (selectedPos >= 0 && selectedPos < itemCnt) {
            if (scrollAnimator.isRunning()) {
                scrollAnimator.end();
            }
            selectedPosition = selectedPos;
            scrollDegree = selectedPos * ITEM_ANGLE;
            postInvalidateOnAnimation();
        } else {
            Logger2.logVerbose(TAG, "invalid index");
        }
    }

    private int getCenterNearestItem() {
        // Math.round rounds halves up: 22.5 / 15 = 1.5 gives 2 and -7.5 / 15 = -0.5 gives 0.
        // Callers clamp results that fall outside the adapter range.
        return Math.round(scrollDegree / ITEM_ANGLE);
    }

    public int getItemSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Each step after the first takes 80 ms less, but never under 40. From 150: 0 steps give 150,
     * 1 gives 220, 2 give 260, 3 give 300, and each further step adds 40.
     */
    public final int sumStepDurations(int remainingStepCnt, int currentDuration) {
        if (remainingStepCnt > 0) {
            int stepDuration = currentDuration > 80 ? currentDuration - 80 : 40;
            return sumStepDurations(remainingStepCnt - 1, stepDuration)
                    + currentDuration;
        } else {
            return currentDuration;
        }
    }

    public final void scrollToItem(int idx) {
        int itemCnt = adapter.getCount();
        // The index is clamped into [0, count - 1]; the lower bound comes last, so an empty list
        // scrolls to index 0, not -1.
        if (idx > itemCnt - 1) {
            idx = itemCnt - 1;
        }
        if (idx < 0) {
            idx = 0;
        }
        Logger2.logVerbose(TAG, "scrollToItem - idx: " + idx);

        float targetAngle = idx * ITEM_ANGLE;
        // Nothing animates when already on target, so onAnimationEnd does not fire and the
        // selection stays as it is.
        if (Float.compare(scrollDegree, targetAngle) != 0) {
            float angleDiff = Math.abs((scrollDegree - targetAngle)
                    / ITEM_ANGLE);
            // The step count is truncated, and the result is clamped to 230..400 ms, so six or
            // more steps all take 400 ms.
            int duration = sumStepDurations((int) angleDiff, 150);
            duration = Math.max(duration, 230);
            duration = Math.min(duration, 400);
            Logger2.logVerbose(TAG, "scrollToItem - duration: " + duration);

            scrollAnimator.setFloatValues(scrollDegree, targetAngle);
            scrollAnimator.setDuration(duration);
            scrollAnimator.start();
        }
    }
    public final void moveToNearestItem() {
        scrollToItem(getCenterNearestItem());
    }
    @Override
    public void onClick(View view) {
        Logger2.logVerbose(TAG, "onClick is called");
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position, View view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }
}
