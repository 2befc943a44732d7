package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;

/**
 * Resource and permission look-ups against a context, resolved with the context's theme.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getColor(Context context, int colorResId) {
        return context.getColor(colorResId);
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return context.getDrawable(drawableResId);
    }

    /**
     * A plain drawable filled with the colour resource, e.g. for a view background.
     */
    public static ColorDrawable getColorDrawable(Context context, int colorResId) {
        return new ColorDrawable(context.getColor(colorResId));
    }

    public static ColorStateList getColorStateList(Context context, int colorResId) {
        return context.getColorStateList(colorResId);
    }

    /**
     * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this process.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission must be non-null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * Starts the service as a foreground service, the only kind a background caller may start.
     */
    public static ComponentName startService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
