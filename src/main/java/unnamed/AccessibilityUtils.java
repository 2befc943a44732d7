package unnamed;

import android.view.View;

/**
 * Accessibility helpers for views whose text is not what a screen reader should say.
 */
public class AccessibilityUtils {

    /**
     * Sets what a screen reader says for the view; nothing happens for a view that is not there.
     */
    public static void setContentDescription(View view, String description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }
}
