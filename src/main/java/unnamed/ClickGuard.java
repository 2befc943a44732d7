package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops taps that follow an accepted tap too closely, so a burst of taps runs a click handler
 * once. Each check records an accepted tap; a dropped tap does not restart the interval.
 */
public class ClickGuard {
    // Taps closer than this to the last accepted one are dropped.
    private static final long MIN_CLICK_INTERVAL_MS = 600L;

    private static long lastClickTime = 0L;
    private static int lastViewId = View.NO_ID;
    private static int lastViewHash = 0;

    private ClickGuard() {
    }

    /**
     * True when the tap comes too soon after the last accepted tap on the same view.
     */
    public static boolean isDoubleClick(View view) {
        return isMultiClick(view, true);
    }

    public static boolean isMultiClick(View view) {
        return isMultiClick(view, true);
    }

    /**
     * True when the tap comes too soon after the last accepted tap. With sameViewOnly the last
     * tap counts only if it was on this view; otherwise a tap on any view counts.
     */
    public static synchronized boolean isMultiClick(View view, boolean sameViewOnly) {
        long now = SystemClock.elapsedRealtime();
        int viewId = view != null ? view.getId() : View.NO_ID;
        int viewHash = view != null ? System.identityHashCode(view) : 0;
        boolean sameView = viewHash == lastViewHash && viewId == lastViewId;
        if ((!sameViewOnly || sameView) && now - lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        lastViewId = viewId;
        lastViewHash = viewHash;
        return false;
    }

    public static boolean isRepeatedClick(View view) {
        return isMultiClick(view, true);
    }

    public static boolean isRepeatedClick(View view, boolean sameViewOnly) {
        return isMultiClick(view, sameViewOnly);
    }

    public static boolean shouldIgnoreClick(View view) {
        return isMultiClick(view, true);
    }

    public static boolean isClickBlocked(View view) {
        return isMultiClick(view, true);
    }

    public static boolean isClickTooFast(View view) {
        return isMultiClick(view, true);
    }
}
