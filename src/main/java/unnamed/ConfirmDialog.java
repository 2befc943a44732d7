/*
 * Shows a confirm popup on an activity and forwards what the user does to the listener. The
 * AlertDialog is built on the first show that finds the activity alive, and later shows reuse it.
 * Each button, the back key and the final dismiss each reach one listener method.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.samsung.android.samsungpay.gear.R;

/**
 * A popup asking the user to confirm: title (may be null), message, OK and Cancel. The listener
 * hears OK, Cancel, back (close) and the dismiss.
 */
public class ConfirmDialog {

    /** What the user did with the popup. */
    public interface ConfirmListener {
        void onPositiveClicked();

        void onNegativeClicked();

        void onClose();

        void onDismiss();
    }

    public final Activity mActivity;
    public final String mTitle;
    public final String mMessage;
    public final ConfirmListener mListener;
    /**
     * Null until the first successful show; after that the same dialog and its listeners are
     * reused, so changes to title or message are never picked up.
     */
    public AlertDialog mDialog;

    public ConfirmDialog(Activity activity, String title, String message, ConfirmListener listener) {
        mActivity = activity;
        mTitle = title;
        mMessage = message;
        mListener = listener;
    }

    public void show() {
        // A finishing or destroyed activity can't host a window, so the call returns without
        // building or showing anything.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            if (mTitle != null) {
                builder.setTitle(mTitle);
            }
            builder.setMessage(mMessage);
            builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onPositiveClicked();
                }
            });
            builder.setNegativeButton(mActivity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onNegativeClicked();
                }
            });
            // Back or a touch outside cancels the dialog; onClose then comes before onDismiss.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mListener.onClose();
                }
            });
            // Runs however the popup closes, including after either button's callback, so a single
            // OK press reaches the listener twice: onPositiveClicked, then onDismiss.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mListener.onDismiss();
                }
            });
            mDialog = builder.create();
        }
        mDialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show or when the popup is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
