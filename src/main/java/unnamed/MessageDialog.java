/*
 * Builds a one-button AlertDialog from stored title, message and button texts in create(); the
 * button only dismisses it, and onDismissed then finishes the activity when mFinishOnClose is set.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A popup with a title, a message and one button that closes it. With finishOnClose the screen
 * closes with it (the app can't go on in that state).
 */
public class MessageDialog extends ActiveDialog {
    public final String mTitle;
    public final String mMessage;
    public final String mButton;
    /**
     * Only the resource constructor sets this, so the string constructor always leaves it false.
     */
    public boolean mFinishOnClose;

    public MessageDialog(Activity activity, String title, String message, String button) {
        super(activity);
        mTitle = title;
        mMessage = message;
        mButton = button;
    }

    public MessageDialog(Activity activity, int titleRes, int messageRes, boolean finishOnClose) {
        // A titleRes of 0 becomes a null title, which create() then leaves off; the button always
        // shows the app's "ok" string.
        this(activity, titleRes == 0 ? null : activity.getString(titleRes), activity.getString(messageRes),
                activity.getString(com.samsung.android.samsungpay.gear.R.string.ok));
        mFinishOnClose = finishOnClose;
    }

    @Override
    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        builder.setMessage(mMessage);
        // When closing also ends the screen, back and outside taps can't cancel, so the button is
        // the only way out.
        builder.setCancelable(!mFinishOnClose);
        builder.setPositiveButton(mButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Skips finish() when the activity is already closing.
        if (mFinishOnClose && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
