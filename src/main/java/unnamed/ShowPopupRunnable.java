/*
 * Builds and shows the push client install prompt on the UI thread, wiring its buttons and
 * lifecycle to listener classes that each hold this runnable to reach the activity and AppInfo.
 * The dialog is stored in SppInstallHelper's static field before it is configured, which lets
 * VersionResultListener later tell whether a popup already exists.
 */
package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;

public class ShowPopupRunnable implements Runnable {
    public final VersionResultListener listener;
    public final AppStoreVersionManager.AppInfo info;

    public ShowPopupRunnable(VersionResultListener listener, AppStoreVersionManager.AppInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        Activity activity = this.listener.activity;
        // Does nothing if the activity is missing, destroyed or finishing, so no dialog is
        // attached to a dead window and the stored popup stays as it was.
        if (activity != null && !activity.isDestroyed() && !this.listener.activity.isFinishing()) {
            SppInstallHelper.setSppPopup(new SDialog(this.listener.activity));
            SppInstallHelper.getSppPopup().setMessageRes(R.string.install_push_client_body);
            SppInstallHelper.getSppPopup().setCanceledOnTouchOutside(true);
            SppInstallHelper.getSppPopup().setCancelable(true);
            // The positive label is the string resource upper-cased; cancel by button and cancel
            // by back key or outside touch log the same codes, and any dismissal finishes the
            // activity.
            SppInstallHelper.getSppPopup().setPositiveButtonText(this.listener.activity.getString(R.string.install_push_client_positive_button).toUpperCase(), new InstallClickListener(this));
            SppInstallHelper.getSppPopup().setNeutralButton(R.string.cancel_dialog_button, new CancelClickListener(this));
            SppInstallHelper.getSppPopup().setOnCancelListener(new CancelListener(this));
            SppInstallHelper.getSppPopup().setOnDismissListener(new DismissListener(this));
            SppInstallHelper.getSppPopup().show();
        }
    }
}
