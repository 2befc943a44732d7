package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Short name of {@link ContextCompat} used by the minified classes: a checks a permission,
 * c reads a color, f reads a drawable.
 */
public final class w50 {

    private w50() {
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int c(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static Drawable f(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }
}
