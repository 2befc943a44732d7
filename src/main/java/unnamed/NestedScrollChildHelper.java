/*
 * Dispatches nested scrolling from one view to the first ancestor that accepts it. One accepted
 * parent is held per input type: type 0 is stored in touchParent and type 1 in nonTouchParent, and
 * no other type can hold a parent. startNestedScrollForType walks up the ancestors and asks
 * ScrollingDispatcher whether each one accepts. The first that does is stored, and later
 * pre-scroll, scroll and fling calls go to it until stopNestedScrollForType clears it. Every
 * dispatch method returns false without contacting a parent while nestedScrollingEnabled is false.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

public class NestedScrollChildHelper {
    public ViewParent touchParent;
    public ViewParent nonTouchParent;
    public boolean nestedScrollingEnabled;
    public final View view;
    /**
     * Scratch pair handed to the parent when the caller passes no consumed array. It is created on
     * first use and reused by every later dispatch.
     */
    public int[] cachedIntArray;

    public NestedScrollChildHelper(View view) {
        this.view = view;
    }

    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    /**
     * Calls IdGenerator.stopNestedScroll on the view whenever scrolling was enabled before the
     * call. This happens even when the new value is also true.
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        if (nestedScrollingEnabled) {
            IdGenerator.stopNestedScroll(this.view);
        }

        nestedScrollingEnabled = enabled;
    }

    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParentForType(0);
    }

    public boolean hasNestedScrollingParentForType(int type) {
        return getParentForType(type) != null;
    }

    public boolean startNestedScroll(int axes) {
        return startNestedScrollForType(axes, 0);
    }

    /**
     * Returns true at once if this type already has a parent, even while scrolling is disabled, so
     * a repeated start does not walk the tree again. During the walk, child moves up only through
     * View ancestors, so each parent receives its direct child plus the original target. Example:
     * for view inside A inside B, A is asked with (view, view), and if it refuses, B is asked with
     * (A, view).
     */
    public boolean startNestedScrollForType(int axes, int type) {
        if (hasNestedScrollingParentForType(type)) {
            return true;
        } else {
            if (isNestedScrollingEnabled()) {
                ViewParent parent = this.view.getParent();

                View child = this.view;
                for (; parent != null; parent = parent.getParent()) {
                    if (ScrollingDispatcher.onStartNestedScroll(parent, child, this.view, axes, type)) {
                        setParentForType(type, parent);
                        ScrollingDispatcher.onNestedScrollAccepted(parent, child, this.view, axes, type);
                        return true;
                    }

                    if (parent instanceof View) {
                        child = (View) parent;
                    }
                }
            }

            return false;
        }
    }

    public void stopNestedScroll() {
        stopNestedScrollForType(0);
    }

    public void stopNestedScrollForType(int type) {
        ViewParent parent = getParentForType(type);
        if (parent != null) {
            // The parent is notified first and then cleared, so a second stop for the same type
            // finds nothing and does nothing.
            ScrollingDispatcher.onStopNestedScroll(parent, this.view, type);
            setParentForType(type, null);
        }

    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScrollForType(dx, dy, consumed, offsetInWindow, 0);
    }

    /**
     * Zero deltas reset offsetInWindow and return false without consulting the parent. consumed,
     * including an array supplied by the caller, is zeroed before dispatch, so true means the
     * parent actually consumed something.
     */
    public boolean dispatchNestedPreScrollForType(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(type);
            if (parent == null) {
                return false;
            } else if (dx == 0 && dy == 0) {
                if (offsetInWindow != null) {
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                }

                return false;
            } else {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    // The window location is taken before and after the parent acts, and the
                    // difference is returned. For example, (10,200) before and (10,170) after
                    // gives an offset of (0,-30).
                    this.view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                if (consumed == null) {
                    consumed = this.getCachedIntArray();
                }

                consumed[0] = 0;
                consumed[1] = 0;
                ScrollingDispatcher.onNestedPreScroll(parent, this.view, dx, dy, consumed, type);
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }

                return consumed[0] != 0 || consumed[1] != 0;
            }
        } else {
            return false;
        }
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(0);
            if (parent != null) {
                return ScrollingDispatcher.onNestedFling(parent, view, velocityX, velocityY, consumed);
            }
        }

        return false;
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(0);
            if (parent != null) {
                return ScrollingDispatcher.onNestedPreFling(parent, view, velocityX, velocityY);
            }
        }

        return false;
    }

    /**
     * Unlike pre-scroll, an array supplied by the caller is passed through without being reset;
     * only the scratch array is zeroed. The method returns true whenever a parent exists and any
     * delta is nonzero, whatever the parent did.
     */
    public final boolean dispatchNestedScrollInternal(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow,
            int type,
            int[] consumed) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParentForType(type);
            if (parent == null) {
                return false;
            } else if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0
                    && dyUnconsumed == 0) {
                if (offsetInWindow != null) {
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                }

                return false;
            } else {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                if (consumed == null) {
                    consumed = this.getCachedIntArray();
                    consumed[0] = 0;
                    consumed[1] = 0;
                }

                ScrollingDispatcher.onNestedScroll(
                        parent,
                        this.view,
                        dxConsumed,
                        dyConsumed,
                        dxUnconsumed,
                        dyUnconsumed,
                        type,
                        consumed
                );
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public void dispatchNestedScrollConsumed(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow,
            int type,
            int[] consumed) {
        // Same dispatch as the other overloads, but the boolean result is dropped.
        this.dispatchNestedScrollInternal(
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                offsetInWindow,
                type,
                consumed
        );
    }

    public boolean dispatchNestedScroll(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow) {
        // Type 0 with no consumed array, so the shared scratch array is used.
        return this.dispatchNestedScrollInternal(
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                offsetInWindow,
                0,
                null
        );
    }

    public boolean dispatchNestedScrollForType(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow,
            int type) {
        return this.dispatchNestedScrollInternal(
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                offsetInWindow,
                type,
                null
        );
    }

    /**
     * Types other than 0 and 1 always read as having no parent. setParentForType ignores them, so
     * they can never start a nested scroll.
     */
    public final ViewParent getParentForType(int type) {
        switch(type) {
            case 0:
                return touchParent;
            case 1:
                return nonTouchParent;
            default:
                return null;
        }
    }

    public final void setParentForType(int type, ViewParent p) {
        switch(type) {
            case 0:
                touchParent = p;
                break;
            case 1:
                nonTouchParent = p;
        }

    }

    public final int[] getCachedIntArray() {
        if (this.cachedIntArray == null) {
            this.cachedIntArray = new int[2];
        }

        return this.cachedIntArray;
    }
}
