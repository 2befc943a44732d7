package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * First popup of the main flow: tells the user to get ready on the phone. isNewToken is true where
 * the phone could not be reached or is not set up yet (no connected phone, no account): the popup
 * then asks to connect and set up the phone first.
 */
public class StartupDialog extends MessageDialog {
    public final boolean mNewToken;

    public StartupDialog(Activity activity, boolean isNewToken) {
        super(activity, 0, isNewToken ? R.string.watch_connect_phone_to_continue : R.string.get_ready_to_use_spay_on_phone, false);
        mNewToken = isNewToken;
    }
}
