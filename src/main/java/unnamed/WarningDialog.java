package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Popup shown for a warning status; the screen stays after it closes.
 */
public class WarningDialog extends MessageDialog {
    public WarningDialog(Activity activity) {
        super(activity, 0, R.string.watch_warning_try_again, false);
    }
}
