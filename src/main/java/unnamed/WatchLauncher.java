/*
 * Shows an indeterminate, cancelable progress dialog over the activity while the app opens on the
 * phone, and runs the set callback only when the user cancels it. Each show builds a new dialog
 * unless one is already showing or the activity is finishing or destroyed. dismiss closes the
 * dialog and drops it, so the next show starts over.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.samsung.android.samsungpay.gear.R;

/**
 * China card screen: the progress shown while the app is being opened on the paired phone. The
 * callback runs when the user cancels it.
 */
public class WatchLauncher {
    private final Activity mActivity;
    private ProgressDialog mDialog;
    private Runnable mCallback;

    public WatchLauncher(Activity activity) {
        mActivity = activity;
    }

    public void setCallback(Runnable callback) {
        mCallback = callback;
    }

    public void show() {
        if (mActivity.isFinishing() || mActivity.isDestroyed() || isShowing()) {
            return;
        }
        mDialog = new ProgressDialog(mActivity);
        mDialog.setMessage(mActivity.getString(R.string.watch_opening_on_phone));
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // mCallback is read when the cancel happens, so a callback set after show still
                // runs; with none set, cancelling only closes the dialog.
                if (mCallback != null) {
                    mCallback.run();
                }
            }
        });
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so isShowing stays false until show
        // runs again.
        mDialog = null;
    }
}
