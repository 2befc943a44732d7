/*
 * Static wrappers for ViewGroup overlay, layout suppression and child drawing order; each
 * getOverlay call creates a new DefaultGroupOverlay.
 */
package unnamed;

import android.view.ViewGroup;

public class ViewGroupUtils {
    public static GroupOverlay getOverlay(ViewGroup group) {
        return new DefaultGroupOverlay(group);
    }

    public static void setLayoutSuppressed(ViewGroup group, boolean suppressed) {
        group.suppressLayout(suppressed);
    }

    public static int getChildDrawingOrder(ViewGroup group, int i) {
        return group.getChildDrawingOrder(i);
    }
}
