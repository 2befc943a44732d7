/*
 * Finishes the activity that asked for the popup whenever the dialog is dismissed, whether by a
 * button, by cancellation or from code.
 */
package unnamed;

import android.content.DialogInterface;

public class DismissListener implements android.content.DialogInterface.OnDismissListener {
    public final ShowPopupRunnable runnable;

    public DismissListener(ShowPopupRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.runnable.listener.activity.finish();
    }
}
