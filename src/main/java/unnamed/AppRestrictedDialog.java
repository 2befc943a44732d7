package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Popup shown when the app is restricted on this watch; closing it closes the screen.
 */
public class AppRestrictedDialog extends MessageDialog {
    public AppRestrictedDialog(Activity activity) {
        super(activity, 0, R.string.watch_app_restricted, true);
    }
}
