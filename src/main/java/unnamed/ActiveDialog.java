package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;

/**
 * A popup of a watch screen. It tells a SpayBaseActivity host when it opens and when it closes,
 * so the host rechecks the app status only once no popup is left. Subclasses build the dialog.
 */
public abstract class ActiveDialog {
    public final Activity mActivity;
    public AlertDialog mDialog;

    public ActiveDialog(Activity activity) {
        mActivity = activity;
    }

    /** Builds the dialog shown by show(). */
    public abstract AlertDialog create();

    public void show() {
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        if (mDialog == null) {
            mDialog = create();
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDismissed();
                }
            });
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
            if (mActivity instanceof SpayBaseActivity) {
                ((SpayBaseActivity) mActivity).onPopupOpened();
            }
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * A screen this popup sent the user to came back; a successful result closes the popup.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            dismiss();
        }
    }

    /** Called once the dialog is gone. */
    public void onDismissed() {
        if (mActivity instanceof SpayBaseActivity) {
            ((SpayBaseActivity) mActivity).onPopupClosed();
        }
    }
}
