package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Keeps the status bar icons readable on a screen that colours its status bar: dark icons on a
 * light bar, light icons on a dark one. It reads the colour the screen has set when it is made.
 */
public class StatusHelper {
    public final Activity activity;

    public StatusHelper(Activity activity) {
        this.activity = activity;
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        int color = window.getStatusBarColor();
        // Perceived brightness (ITU-R BT.601 weights) of the bar colour.
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (brightness > 0.5) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
