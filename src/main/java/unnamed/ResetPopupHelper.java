package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * The popup telling the user that another watch than the one set up before is connected. Only
 * one is open at a time; resetPopup closes it (before the watch is checked again).
 */
public final class ResetPopupHelper {
    public static final String TAG = "ResetPopupHelper";
    public static BaseDialog popup;

    private ResetPopupHelper() {
    }

    public static synchronized void resetPopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Shows which watch is connected now and which one was set up before; OK closes it.
     */
    public static void showConnectNewGearPopup(Activity activity, String newGearModel, String prevGearModel) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            synchronized (ResetPopupHelper.class) {
                resetPopup();
                WpLogger.logInfo(TAG, "new watch connected: " + newGearModel + " (before: " + prevGearModel + ")");
                popup = new DialogBuilder(activity)
                        .setTitle(R.string.connect_new_watch_title)
                        .setMessage(activity.getString(R.string.connect_new_watch_message,
                                newGearModel != null ? newGearModel : "", prevGearModel != null ? prevGearModel : ""))
                        .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                        .setCancelable(true)
                        .show();
            }
        });
    }
}
