package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Popup shown when the watch has no screen lock; closing it closes the screen.
 */
public class DeviceLockedDialog extends MessageDialog {
    public DeviceLockedDialog(Activity activity) {
        super(activity, R.string.set_lock, R.string.setting_lock_for_watch_helps_protect_financial_info, true);
    }
}
