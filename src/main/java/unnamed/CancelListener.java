/*
 * Runs when the popup is cancelled by the back key or an outside touch, and logs the same event
 * codes as CancelClickListener through SpayCommonUtils.logBigData.
 */
package unnamed;

import android.content.DialogInterface;

public class CancelListener implements android.content.DialogInterface.OnCancelListener {
    public final ShowPopupRunnable runnable;

    public CancelListener(ShowPopupRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SpayCommonUtils.logBigData("400", "4008", -1L, null);
    }
}
