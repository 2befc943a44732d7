package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Popup shown when the app was reset from the phone (the companion app): the user has to set
 * it up on the phone again. fromBroadcast is true when the reset was just announced, false when
 * it was found by the status check; either way closing it closes the screen.
 */
public class ResetFromCaDialog extends MessageDialog {
    public final boolean mFromBroadcast;

    public ResetFromCaDialog(Activity activity, boolean fromBroadcast) {
        super(activity, R.string.samsung_pay_reset, R.string.get_ready_to_use_spay_on_phone, true);
        mFromBroadcast = fromBroadcast;
    }
}
