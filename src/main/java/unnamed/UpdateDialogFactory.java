package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.samsung.android.samsungpay.gear.R;

/**
 * Builds the update dialogs of the settings screens. The caller shows the dialog and decides what
 * a cancel does.
 */
public class UpdateDialogFactory {

    /**
     * Shown when the watch software is older than the minimum platform version. The only button
     * cancels the dialog, so it ends the same way as Back, through the caller's cancel listener.
     */
    public static AlertDialog createCriticalUpdateDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.critical_update_dialog_title)
                .setMessage(R.string.critical_update_dialog_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
