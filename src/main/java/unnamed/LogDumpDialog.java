package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Popup shown while a log file is being generated (between the log dump begin and end broadcasts).
 */
public class LogDumpDialog extends MessageDialog {
    public LogDumpDialog(Activity activity, int messageRes) {
        super(activity, 0, messageRes, false);
    }
}
