package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Watches touches on a view and, once a hold passes longPressTimeout or a drag leaves the view,
 * sends the rest of the gesture to the popup's list if canForward() agrees.
 */
public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener{
    // Delay before forwarding starts: halfway between the tap and long-press timeouts.
    public final int longPressTimeout;
    /**
     * Distance in pixels a pointer may go past the view's edges and still count as inside.
     */
    public final float touchSlop;
    // The view being listened to.
    public final View view;
    /**
     * Scratch buffer shared by offsetToScreen and offsetFromScreen. Each call overwrites it.
     */
    public final int[] screenLocation = new int[2];
    /**
     * True while the current gesture goes to the popup instead of the view.
     */
    public boolean forwarding;
    public int activePointerId;
    public Runnable pendingLongPress;
    public Runnable pendingDisallowIntercept;
    // Timeout before a tap is considered a press.
    public final int tapTimeout;

    public ForwardingTouchListener(View view) {
        this.view = view;
        view.setLongClickable(true);
        // Registered so that detaching resets the gesture state and drops the pending disallow
        // callback.
        view.addOnAttachStateChangeListener(this);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        // For example, a tap timeout of 100 ms and a long-press timeout of 500 ms give 300 ms.
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    /**
     * x and y are view-local. The bounds grow by slop on every side, with left and top inclusive
     * and right and bottom exclusive. For example, width 100 and slop 8 accept x from -8 up to but
     * not including 108.
     */
    public static boolean isPointInside(View view, float x, float y, float slop) {
        final float tx = -slop;
        final float ty = -slop;
        return x >= tx && y >= ty && x < view.getRight() - view.getLeft()
                + slop && y < view.getBottom() - view.getTop()
                + slop;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Reset so that a later attach does not resume forwarding a gesture that has ended.
        forwarding = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (pendingDisallowIntercept != null) {
            view.removeCallbacks(pendingDisallowIntercept);
        }
    }

    /**
     * Dismisses the popup if it is showing.
     *
     * @return always true
     */
    public boolean dismissPopup() {
        final ListPopup popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    /**
     * Runs from LongPressRunnable. Both pending callbacks are cleared first so neither fires later
     * in this gesture.
     */
    public void startForwarding() {
        // Cancel any pending callbacks.
        removePendingCallbacks();

        final View src = view;
        if (!src.isEnabled() || src.isLongClickable()) {
            // Ignore long-pressable views.
            return;
        }

        if (!canForward()) {
            return;
        }
        {
            // Don't let the parent intercept our events.
            final ViewParent parent = src.getParent();
            // Stops a scrolling parent from taking the rest of the gesture once forwarding starts.
            parent.requestDisallowInterceptTouchEvent(true);
            // Make sure the pressed state is cancelled!
            final long time = SystemClock.uptimeMillis();
            final MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            src.onTouchEvent(event);
            event.recycle();
            forwarding = true;
        }
    }

    /**
     * Returns true only while the list handled the event and the gesture goes on. UP and CANCEL
     * return false even when handled, which ends forwarding in onTouch.
     */
    public final boolean forwardEvent(MotionEvent event) {
        final View src = view;
        final ListPopup popup = getPopup();
        if (popup == null || !popup.isShowing()) {
            // The popup isn't showing.
            return false;
        }

        // Throws ClassCastException if the popup's list is not a DropDownListView.
        final DropDownListView dst = (DropDownListView) popup.getListView();
        if (dst == null || !dst.isShown()) {
            // The popup isn't showing.
            return false;
        }
        {
            // Convert event to destination-local coordinates.
            final MotionEvent e = MotionEvent.obtainNoHistory(event);
            // The copy goes from source-local to screen to destination-local coordinates, and the
            // caller's event is left as it was. Example: source at (10,20), destination at
            // (50,200), point (5,5) gives (15,25), then (-35,-175).
            offsetToScreen(src, e);
            offsetFromScreen(dst, e);

            // Dispatch the event.
            final boolean handled = dst.onForwardedEvent(e, activePointerId);
            e.recycle();

            final int eventAction = event.getActionMasked();

            return handled && (eventAction != MotionEvent.ACTION_UP && eventAction != MotionEvent.ACTION_CANCEL);
        }
    }

    /**
     * Removes pending longpress and disallow callbacks
     */
    public final void removePendingCallbacks() {
        if (pendingLongPress != null) {
            view.removeCallbacks(pendingLongPress);
        }
        if (pendingDisallowIntercept != null) {
            view.removeCallbacks(pendingDisallowIntercept);
        }
    }

    /**
     * Called when forwarding would like to start.
     *
     * @return true to start forwarding, false otherwise
     */
    public abstract boolean canForward();

    /**
     * Returns the popup to which to forward events.
     * <p>
     * Forwarded events will be dispatched only if this method returns a
     * non-null value and {@link ListPopup#isShowing()} returns true.
     *
     * @return the popup to which to forward events
     */
    public abstract ListPopup getPopup();

    /**
     * Returns true only on a MOVE where the active pointer has left the view plus slop, which asks
     * onTouch to start forwarding. A disabled view always returns false.
     */
    public final boolean updateTouchState(MotionEvent event) {
        final View src = view;
        if (!src.isEnabled()) {
            return false;
        }

        final int act = event.getActionMasked();
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                // On ACTION_DOWN the only pointer is at index 0.
                activePointerId = event.getPointerId(0);
                // Runnables are made once and reused, so removeCallbacks can find the posted
                // instance.
                if (pendingDisallowIntercept == null) {
                    pendingDisallowIntercept = new DisallowInterceptRunnable();
                }
                // Parent interception is blocked after tapTimeout. The long-press step follows at
                // longPressTimeout, which is later because it is the midpoint between the tap and
                // long-press timeouts.
                src.postDelayed(pendingDisallowIntercept, tapTimeout);
                if (pendingLongPress == null) {
                    pendingLongPress = new LongPressRunnable();
                }
                src.postDelayed(pendingLongPress, longPressTimeout);
                break;
            // A release before the delays run cancels both, so a quick tap never starts
            // forwarding.
            case MotionEvent.ACTION_UP:
                removePendingCallbacks();
                return false;
            case MotionEvent.ACTION_MOVE:
                // findPointerIndex returns -1 if the tracked pointer is not in this event, and
                // such a move is ignored.
                final int index = event.findPointerIndex(activePointerId);
                if (index >= 0 && !isPointInside(src,
                        event.getX(index), event.getY(index), touchSlop)) {
                    // Has the pointer moved outside of the view?
                    removePendingCallbacks();
                    // Don't let the parent intercept our events.
                    final ViewParent parent = src.getParent();
                    parent.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removePendingCallbacks();
                break;
        }

        return false;
    }

    public final boolean offsetToScreen(View view, MotionEvent e) {
        view.getLocationOnScreen(screenLocation);
        e.offsetLocation(screenLocation[0], screenLocation[1]);
        return true;
    }

    public final boolean offsetFromScreen(View view, MotionEvent e) {
        view.getLocationOnScreen(screenLocation);
        e.offsetLocation(-screenLocation[0], -screenLocation[1]);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The old state is kept so that the event ending forwarding, such as the final UP, is
        // still consumed and does not reach the view.
        final boolean wasForwarding = forwarding;
        final boolean forwarding;
        if (wasForwarding) {
            forwarding = forwardEvent(event) || !dismissPopup();

        } else {
            final boolean tempForwarding = updateTouchState(event);
            // canForward() is asked only after updateTouchState reports a drag out of the view.
            forwarding = tempForwarding && canForward();
            if (forwarding) {
                // Make sure that the view is not pressed.
                final long now = SystemClock.uptimeMillis();
                final MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                view.onTouchEvent(e);
                e.recycle();
            }
        }

        // The local variable shadows the field and is written back here.
        this.forwarding = forwarding;
        return forwarding || wasForwarding;
    }

    /**
     * A Runnable that disallows touch interception for the View's parent.
     */
    public class DisallowInterceptRunnable implements Runnable {
        @Override
        public void run() {
            // The parent can be null if the view has none when the callback runs.
            final ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * A Runnable that starts forwarding after the long-press delay.
     */
    public class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            startForwarding();
        }
    }
}
