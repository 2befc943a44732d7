package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;

/**
 * Shows the app's error dialogs: a title and message with an OK button, the watch connection
 * error for a Bluetooth state, and the dialog for a user blocked under the data protection rules.
 * Nothing is shown for a missing, finishing or destroyed activity.
 */
public class ErrorDialogHelper {
    private ErrorDialogHelper() {
    }

    private static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Title (0 for none) and message with an OK button. OK calls onConfirm, back calls onCancel,
     * and onDismiss follows either. The callback may be null.
     */
    public static void showDialog(Activity activity, int titleResId, int messageResId, DialogCallback callback) {
        if (!canShow(activity)) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!canShow(activity)) {
                return;
            }
            SDialog dialog = new SDialog(activity);
            if (titleResId != 0) {
                dialog.setTitleRes(titleResId);
            }
            if (messageResId != 0) {
                dialog.setMessage(activity.getString(messageResId));
            }
            dialog.setPositiveButton(R.string.ok, (d, which) -> {
                if (callback != null) {
                    callback.onConfirm();
                }
            });
            dialog.setOnCancelListener(d -> {
                if (callback != null) {
                    callback.onCancel();
                }
            });
            dialog.setOnDismissListener(d -> {
                if (callback != null) {
                    callback.onDismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }

    public static void showErrorDialog(Activity activity, int titleResId, int messageResId, DialogCallback callback) {
        showDialog(activity, titleResId, messageResId, callback);
    }

    /**
     * The watch must be reconnected or its app updated; OK only closes the dialog.
     */
    public static void showErrorDialog(Activity activity) {
        showDialog(activity, R.string.error_reconnect_watch_or_update_title, R.string.error_reconnect_watch_or_update, null);
    }

    /**
     * The error dialog for a Bluetooth connection state such as -4001.
     */
    public static void showErrorDialog(Activity activity, int connectionState, DialogCallback callback) {
        ConnectionErrorDialogHelper.showBluetoothErrorPopup(activity, connectionState, callback);
    }

    /**
     * The user is on the data protection block list and cannot use the service; closing the
     * dialog closes the app's screens.
     */
    public static void showGdprBlocklistDialog(Activity activity) {
        showDialog(activity, R.string.MSS_GDPR_TITLE, R.string.MSS_GDPR_BODY, new DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
                if (!activity.isDestroyed()) {
                    activity.finishAffinity();
                }
            }
        });
    }

    public static void show(Activity activity) {
        showGdprBlocklistDialog(activity);
    }

    public static void showDialog(Activity activity) {
        showGdprBlocklistDialog(activity);
    }
}
