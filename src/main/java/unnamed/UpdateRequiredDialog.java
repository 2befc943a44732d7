package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Popup shown when the phone app must be updated first; closing it closes the screen.
 */
public class UpdateRequiredDialog extends MessageDialog {
    public UpdateRequiredDialog(Activity activity) {
        super(activity, 0, R.string.not_supported_by_your_phone_need_upgrade, true);
    }
}
