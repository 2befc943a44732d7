/*
 * Builds and shows the Bluetooth and network error dialogs and sends button presses, cancel and
 * dismiss events to optional callbacks. The two static fields remember the last dialog of each
 * kind, and each show method dismisses and forgets the previous one before showing a new one. The
 * network dialog's title, message and button set are chosen by a status code and the
 * enableMobileFeature flag. The Bluetooth path posts the show to the UI thread; the network path
 * builds and shows on the calling thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;

public class ConnectionErrorDialogHelper {
    /**
     * Set only when showBluetoothError builds a dialog; the toast path leaves it null.
     */
    public static SDialog bluetoothErrorDialog;
    /**
     * Replaced on each showNetworkErrorPopup call after the previous dialog has been dismissed.
     */
    public static SDialog networkErrorDialog;

    public static SDialog createBluetoothErrorDialog(Activity activity, int connectionState, DialogCallback dialogCallback) {
        WpLogger.logInfo("ConnectionErrorDialog", "connection state = " + connectionState);
        String message = "";
        // Only these two statuses get a message; any other status produces a dialog with an empty
        // message.
        if (connectionState == -4002 || connectionState == -4001) {
            message = activity.getResources().getString(R.string.error_gear_connection);
        }
        SDialog sDialog = new SDialog(activity);
        sDialog.setMessage(message);
        sDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
            handleBluetoothConfirm(dialogCallback, dialog, which);
        });
        sDialog.setOnCancelListener(dialog -> handleBluetoothCancel(dialogCallback, dialog));
        sDialog.setOnDismissListener(dialog -> handleBluetoothDismiss(dialogCallback, dialog));
        // With outside touch and cancel both off, the OK button is the only exit this dialog
        // offers the user.
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.setCancelable(false);
        return sDialog;
    }

    /**
     * The callback is optional, and the dialog is dismissed even when it is null.
     */
    public static void handleBluetoothConfirm(DialogCallback dialogCallback, DialogInterface dialog, int which) {
        if (dialogCallback != null) {
            dialogCallback.onConfirm();
        }
        dialog.dismiss();
    }

    public static void handleBluetoothCancel(DialogCallback dialogCallback, DialogInterface dialog) {
        if (dialogCallback != null) {
            dialogCallback.onCancel();
        }
        dialog.dismiss();
    }

    /**
     * No dismiss call here, because this runs while the dialog is already being dismissed.
     */
    public static void handleBluetoothDismiss(DialogCallback dialogCallback, DialogInterface dialog) {
        if (dialogCallback != null) {
            dialogCallback.onDismiss();
        }
    }

    public static void handleNetworkConfirm(RetryCallback retryCallback, DialogInterface dialog, int which) {
        if (retryCallback != null) {
            retryCallback.onConfirm();
        }
        dialog.dismiss();
    }

    public static void handleNetworkCancel(RetryCallback retryCallback, DialogInterface dialog, int which) {
        if (retryCallback != null) {
            retryCallback.onCancel();
        }
        dialog.dismiss();
    }

    public static void handleNetworkDismiss(RetryCallback retryCallback, DialogInterface dialog) {
        if (retryCallback != null) {
            retryCallback.onDismiss();
        }
    }

    /**
     * Unlike the other network handlers, this one does not call dismiss itself.
     */
    public static void handleRetry(RetryCallback retryCallback, DialogInterface dialog, int which) {
        if (retryCallback != null) {
            retryCallback.onRetry();
        }
    }

    public static SDialog createNetworkErrorDialog(Context context, int conStatus, boolean enableMobileFeature, RetryCallback retryCallback) {
        WpLogger.logInfo("ConnectionErrorDialog", "connection state = " + conStatus);
        String message = "";
        String title = context.getResources().getString(R.string.NO_NETWORK_CONNECTION);
        // Default set: title NO_NETWORK_CONNECTION, empty message and only the OK button, which is
        // what any status outside the switch keeps.
        boolean enablePositiveButton = true;
        boolean enableNegetiveButton = false;
        boolean enableCancel = false;
        switch (conStatus) {
            case -4004:
                String postfixMsg = "";
                // enableMobileFeature picks the _without_Wifi variant of the message.
                if (enableMobileFeature) {
                    postfixMsg = context.getResources().getString(R.string.network_err_data_roaming_off_without_Wifi);
                } else {
                    postfixMsg = context.getResources().getString(R.string.network_err_data_roaming_off);
                }
                message = postfixMsg;
                break;
            case -4003:
                // Only this status replaces the default title.
                title = context.getResources().getString(R.string.mobile_data_disabled);
                if (enableMobileFeature) {
                    message = context.getResources().getString(R.string.network_err_mobile_data_off_without_Wifi);
                } else {
                    message = context.getResources().getString(R.string.network_err_mobile_data_off);
                }
                break;
            case -4002:
                String postfixMsg2 = "";
                if (enableMobileFeature) {
                    postfixMsg2 = context.getResources().getString(R.string.network_err_flight_mode_on_without_Wifi);
                } else {
                    postfixMsg2 = context.getResources().getString(R.string.network_err_flight_mode_on);
                }
                message = postfixMsg2;
                break;
            case -4001:
                TelephonyManager telMgr = (TelephonyManager) context.getSystemService("phone");
                // SIM states 1 and 0 are TelephonyManager's ABSENT and UNKNOWN; both branches get
                // the Retry and Cancel buttons without OK, and they differ only in the message.
                if (telMgr.getSimState() != 1 && telMgr.getSimState() != 0) {
                    message = context.getResources().getString(R.string.network_err_no_signal);
                    enableNegetiveButton = true;
                    enableCancel = true;
                    enablePositiveButton = false;
                    break;
                } else {
                    message = context.getResources().getString(R.string.network_err_no_signal_no_sim);
                    enablePositiveButton = false;
                    enableNegetiveButton = true;
                    enableCancel = true;
                    break;
                }
        }

        SDialog sDialog = new SDialog(context);
        sDialog.setTitle(title);
        sDialog.setMessage(message);
        sDialog.setCanceledOnTouchOutside(false);
        // The negative slot is labelled Retry and the neutral slot Cancel, so a status such as
        // -4001 shows those two buttons and no OK.
        if (enableNegetiveButton) {
            sDialog.setNegativeButton(R.string.btn_text_retry, (dialog, which) -> handleRetry(retryCallback, dialog, which));
        }
        if (enablePositiveButton) {
            sDialog.setPositiveButton(R.string.ok, (dialog, which) -> handleNetworkConfirm(retryCallback, dialog, which));
        }
        if (enableCancel) {
            sDialog.setNeutralButton(R.string.cancel, (dialog, which) -> handleNetworkCancel(retryCallback, dialog, which));
        }
        // A cancel event reports onCancel and then dismisses, the same as the Cancel button.
        sDialog.setOnCancelListener(dialog -> handleNetworkCancelDismiss(retryCallback, dialog));
        sDialog.setOnDismissListener(dialog -> handleNetworkDismiss(retryCallback, dialog));
        // The dialog is made non-cancelable only when the money feature is on; outside-touch
        // cancel is already off in every case.
        if (SpayCommonUtils.isMoneyEnabled(context)) {
            WpLogger.logAsVerbose("ConnectionErrorDialog", "noNetworkDialog set FLAG_NOT_FOCUSABLE");
            sDialog.setCancelable(false);
        }
        return sDialog;
    }

    /**
     * Used for the cancel listener, while handleNetworkCancel serves the Cancel button.
     */
    public static void handleNetworkCancelDismiss(RetryCallback retryCallback, DialogInterface dialog) {
        if (retryCallback != null) {
            retryCallback.onCancel();
        }
        dialog.dismiss();
    }

    public static void showBluetoothError(int conStatus, Activity activity, DialogCallback dialogCallback) {
        // This status shows a short toast instead of a dialog, so no dialog is tracked.
        if (conStatus == -4003) {
            Toast.makeText(activity, R.string.error_bluetooth_is_turned_off_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        SDialog sDialog = createBluetoothErrorDialog(activity, conStatus, dialogCallback);
        bluetoothErrorDialog = sDialog;
        sDialog.show();
    }

    public static boolean showBluetoothErrorPopup(Activity activity, int conStatus, DialogCallback dialogCallback) {
        // A null, destroyed or finishing activity returns false and shows nothing.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            WpLogger.logDebug("ConnectionErrorDialog", "showBTErrorPopup. Invalid context.");
            return false;
        }
        SDialog sDialog = bluetoothErrorDialog;
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                WpLogger.logInfo("ConnectionErrorDialog", "sBTSDialog.isShowing is true  calling dismiss..");
                bluetoothErrorDialog.dismiss();
            }
            bluetoothErrorDialog = null;
        }
        // The dialog is built and shown later on the UI thread, so true means it was posted, not
        // that it is visible yet.
        activity.runOnUiThread(() -> showBluetoothError(conStatus, activity, dialogCallback));
        return true;
    }

    public static void showNetworkErrorPopup(Activity activity, int conStatus, boolean enableMobileFeature, RetryCallback retryCallback) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            WpLogger.logDebug("ConnectionErrorDialog", "showNetworkErrorPopup. Invalid context.");
            return;
        }
        SDialog sDialog = networkErrorDialog;
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                WpLogger.logInfo("ConnectionErrorDialog", "sSDialog.isShowing is true  calling dismiss..");
                networkErrorDialog.dismiss();
            }
            networkErrorDialog = null;
        }
        // The dialog is built and shown directly on the calling thread, with no runOnUiThread
        // post.
        SDialog createNetworkErrorDialog = createNetworkErrorDialog(activity, conStatus, enableMobileFeature, retryCallback);
        networkErrorDialog = createNetworkErrorDialog;
        createNetworkErrorDialog.show();
    }

    public static boolean showBluetoothErrorPopupForFragment(Fragment fragment, int connectionStatus, DialogCallback dialogCallback) {
        if (fragment == null) {
            return false;
        }
        // A fragment that is not attached gives a null activity, which the null check in
        // showBluetoothErrorPopup turns into false.
        return showBluetoothErrorPopup(fragment.getActivity(), connectionStatus, dialogCallback);
    }
}
