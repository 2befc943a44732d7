/*
 * Shows an AlertDialog with an optional message and a single button that dismisses it; the setters
 * must run before show, which reads the fields once when building the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A notice with one button that only closes it.
 */
public class NoticeDialog {
    public final Activity activity;
    public int messageRes;
    /**
     * Without setPositiveButton the button shows the system's OK text.
     */
    public int positiveButtonRes = android.R.string.ok;
    public AlertDialog dialog;

    public NoticeDialog(Activity activity) {
        this.activity = activity;
    }

    public void setMessageRes(int messageRes) {
        this.messageRes = messageRes;
    }

    public void setPositiveButton(int textRes) {
        this.positiveButtonRes = textRes;
    }

    /**
     * Not shown over a closing screen.
     */
    public void show() {
        // A dialog shown over a finishing or destroyed Activity has no live window to attach to,
        // so the call returns without showing anything.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A messageRes of 0 means none was set, and the dialog then has no message text.
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }
        builder.setPositiveButton(positiveButtonRes, (d, which) -> d.dismiss());
        dialog = builder.create();
        dialog.show();
    }
}
