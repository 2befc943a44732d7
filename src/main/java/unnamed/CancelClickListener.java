/*
 * Handles the popup's cancel button by logging event codes "400"/"4008" through
 * SpayCommonUtils.logBigData and then dismissing the dialog, which also fires the dismiss listener
 * set by ShowPopupRunnable.
 */
package unnamed;

import android.content.DialogInterface;

public class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    public final ShowPopupRunnable runnable;

    public CancelClickListener(ShowPopupRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SpayCommonUtils.logBigData("400", "4008", -1L, null);
        dialog.dismiss();
    }
}
