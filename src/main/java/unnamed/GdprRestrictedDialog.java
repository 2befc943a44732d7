package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Popup shown when the account's data processing is restricted (GDPR); closing it closes the screen.
 */
public class GdprRestrictedDialog extends MessageDialog {
    public GdprRestrictedDialog(Activity activity) {
        super(activity, 0, R.string.watch_gdpr_restricted, true);
    }
}
