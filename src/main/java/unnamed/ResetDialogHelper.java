package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;

/**
 * Resets the app from a settings or help screen: a progress dialog that cannot be cancelled
 * covers the screen while the app data, and the watch's, are cleared and the app restarts.
 */
public class ResetDialogHelper {
    private static final String TAG = "ResetDialogHelper";

    /**
     * Dismisses the previous dialog, starts the reset and returns the new dialog, so the screen
     * can dismiss it when it goes away. Without a host activity nothing is reset and the previous
     * dialog is returned.
     */
    public static ProgressDialog2 showResetDialog(Fragment fragment, ProgressDialog2 previous) {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            WpLogger.logInfo(TAG, "no activity to reset from");
            return previous;
        }
        if (previous != null && previous.isShowing()) {
            previous.dismiss();
        }
        ProgressDialog2 dialog = new ProgressDialog2(activity);
        dialog.setCancelable(false);
        dialog.setMessage(activity.getString(R.string.app_being_reset));
        WpLogger.logInfo(TAG, "reset requested by the user");
        ResetUtil.clearDataWithNoneSet(activity, 1, true, true, true);
        dialog.show();
        return dialog;
    }
}
