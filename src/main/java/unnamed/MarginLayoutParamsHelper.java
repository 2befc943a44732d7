/*
 * Static helpers that read and set the start and end margins of a ViewGroup.MarginLayoutParams.
 * Each outer method passes its arguments straight to the matching Delegate method, which calls the
 * platform method of the same name on the params object. Delegate also wraps the layout-direction
 * and margin-relative calls, which the outer class does not forward.
 */
package unnamed;

import android.view.ViewGroup;

public final class MarginLayoutParamsHelper {
    /**
     * Every method here is a single call on the given params, so a null params argument throws
     * NullPointerException.
     */
    public static class Delegate {
        public static int getLayoutDirection(ViewGroup.MarginLayoutParams lp) {
            return lp.getLayoutDirection();
        }

        public static int getMarginEnd(ViewGroup.MarginLayoutParams lp) {
            return lp.getMarginEnd();
        }

        public static int getMarginStart(ViewGroup.MarginLayoutParams lp) {
            return lp.getMarginStart();
        }

        public static boolean isMarginRelative(ViewGroup.MarginLayoutParams lp) {
            return lp.isMarginRelative();
        }

        public static void resolveLayoutDirection(ViewGroup.MarginLayoutParams lp, int layoutDirection) {
            lp.resolveLayoutDirection(layoutDirection);
        }

        public static void setLayoutDirection(ViewGroup.MarginLayoutParams lp, int layoutDirection) {
            lp.setLayoutDirection(layoutDirection);
        }

        public static void setMarginEnd(ViewGroup.MarginLayoutParams lp, int marginEnd) {
            lp.setMarginEnd(marginEnd);
        }

        public static void setMarginStart(ViewGroup.MarginLayoutParams lp, int marginStart) {
            lp.setMarginStart(marginStart);
        }
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams lp) {
        return Delegate.getMarginEnd(lp);
    }

    public static int getMarginStart(ViewGroup.MarginLayoutParams lp) {
        return Delegate.getMarginStart(lp);
    }

    public static void setMarginEnd(ViewGroup.MarginLayoutParams lp, int marginEnd) {
        Delegate.setMarginEnd(lp, marginEnd);
    }

    public static void setMarginStart(ViewGroup.MarginLayoutParams lp, int marginStart) {
        Delegate.setMarginStart(lp, marginStart);
    }
}
