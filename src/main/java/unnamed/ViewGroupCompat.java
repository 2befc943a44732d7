/*
 * Forwards transition-group and nested-scroll queries straight to ViewGroup methods available from
 * API level 21. Only isTransitionGroup has an outer wrapper; the other two are reached through
 * Api21 directly.
 */
package unnamed;

import android.view.ViewGroup;

public final class ViewGroupCompat {

    public static boolean isTransitionGroup(ViewGroup viewGroup) {
        return ViewGroupCompat.Api21.isTransitionGroupImpl(viewGroup);
    }

    public static class Api21 {

        public static boolean isTransitionGroupImpl(ViewGroup viewGroup) {
            return viewGroup.isTransitionGroup();
        }

        public static void setTransitionGroup(ViewGroup viewGroup, boolean isTransitionGroup) {
            viewGroup.setTransitionGroup(isTransitionGroup);
        }

        public static int getNestedScrollAxes(ViewGroup viewGroup) {
            return viewGroup.getNestedScrollAxes();
        }

    }

}
