package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Popup shown for an app error status; closing it closes the screen.
 */
public class ErrorDialog extends MessageDialog {
    public ErrorDialog(Activity activity) {
        super(activity, 0, R.string.watch_error_try_again, true);
    }
}
