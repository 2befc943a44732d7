/*
 * Takes the store version result for an activity and, on success, posts the install popup unless
 * one is already on screen; failures are only logged with their error code.
 */
package unnamed;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;

public class VersionResultListener implements AppStoreVersionManager.ResultListener {
    public final Activity activity;

    public VersionResultListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(boolean isForceUpdate, AppStoreVersionManager.AppInfo appInfo) {
        // A popup that exists but is no longer showing is dropped first, so the null check below
        // lets a new one be posted, while a visible popup blocks a duplicate.
        if (SppInstallHelper.getSppPopup() != null && !SppInstallHelper.getSppPopup().isShowing()) {
            SppInstallHelper.setSppPopup(null);
            WpLogger.logInfo(SppInstallHelper.getTag(), "showSPPPopup() not showing");
        }

        if (SppInstallHelper.getSppPopup() == null) {
            this.activity.runOnUiThread(new ShowPopupRunnable(this, appInfo));
        }
    }

    @Override
    public void onFail(String errorCode) {
        WpLogger.logDebug(SppInstallHelper.getTag(), "showSPPPopup() - " + errorCode);
    }
}
