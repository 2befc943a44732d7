/*
 * Sets a view's tooltip text by calling View.setTooltipText, which needs API level 26 or higher,
 * without checking the version.
 */
package unnamed;

import android.view.View;

public class TooltipCompat {
    public static class TooltipApi26 {
        public static void setTooltipText(View view, CharSequence tooltipText) {
            view.setTooltipText(tooltipText);
        }
    }

    public static void setTooltipText(View view, CharSequence tooltipText) {
        TooltipApi26.setTooltipText(view, tooltipText);
    }
}
