package unnamed;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Gives a clickable view the theme's touch ripple, drawn over its own background so custom
 * button shapes keep their look. A view that already has a foreground keeps it.
 */
public class ClickFeedbackUtil {
    private ClickFeedbackUtil() {
    }

    public static void apply(View view) {
        if (view == null || view.getForeground() != null) {
            return;
        }
        TypedArray attrs = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        try {
            Drawable ripple = attrs.getDrawable(0);
            if (ripple != null) {
                view.setForeground(ripple);
            }
        } finally {
            attrs.recycle();
        }
    }

    public static void addClickFeedback(View view) {
        apply(view);
    }
}
