package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Popup shown while the watch can't take payments (busy, or its warranty bit is set); closing it closes the screen.
 */
public class BlockingDialog extends MessageDialog {
    public BlockingDialog(Activity activity) {
        super(activity, 0, R.string.watch_is_busy_try_again_in_a_moment, true);
    }
}
