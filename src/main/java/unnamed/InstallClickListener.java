/*
 * Handles the popup's install button: logs event codes "400"/"4009", dismisses the dialog, then
 * starts a download and install of the app described by the runnable's AppInfo, with the
 * requesting activity as context.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.android.samsungpay.gear.common.update.DownloadAndInstallServiceHelper;

public class InstallClickListener implements DialogInterface.OnClickListener {
    public final ShowPopupRunnable runnable;

    public InstallClickListener(ShowPopupRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SpayCommonUtils.logBigData("400", "4009", -1L, null);
        dialog.dismiss();
        DownloadAndInstallServiceHelper.startDownload(this.runnable.listener.activity, this.runnable.info, true);
    }
}
