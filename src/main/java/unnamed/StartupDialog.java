package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * First popup of the main flow: tells the user to get ready on the phone. With a new token
 * (a card just added) it says the card is ready instead.
 */
public class StartupDialog extends MessageDialog {
    public final boolean mNewToken;

    public StartupDialog(Activity activity, boolean isNewToken) {
        super(activity, 0, isNewToken ? R.string.card_activate : R.string.get_ready_to_use_spay_on_phone, false);
        mNewToken = isNewToken;
    }
}
