package unnamed;

import android.content.Context;
import android.os.Vibrator;

/**
 * Haptic controller of a screen: holds the device vibrator of the screen's context.
 */
public class HapticFeedback {
    public final Context context;
    public final Vibrator vibrator;

    public HapticFeedback(Context context) {
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
