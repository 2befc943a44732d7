package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Popup shown when the payment service is not available in this region; closing it closes the screen.
 */
public class ServiceUnavailableDialog extends MessageDialog {
    public ServiceUnavailableDialog(Activity activity) {
        super(activity, 0, R.string.watch_service_unavailable, true);
    }
}
