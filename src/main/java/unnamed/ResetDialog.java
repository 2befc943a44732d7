package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Popup shown while the app is being reset (between the reset started and completed broadcasts).
 */
public class ResetDialog extends MessageDialog {
    public ResetDialog(Activity activity) {
        super(activity, R.string.samsung_pay_reset, R.string.app_being_reset, false);
    }
}
