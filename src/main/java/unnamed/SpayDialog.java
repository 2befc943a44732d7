/*
 * Builds an AlertDialog from the fields set on it, once, on the first show, and routes clicks,
 * cancel and dismiss to a DialogListener whose default methods call one another in chains. The
 * first-button chain ends in onDismissAction, the negative chain passes through onConfirmed into
 * onDismissAction, and the dismiss and cancel chains end in a log call, so a listener that
 * overrides one link replaces everything after it. SpayDialogEvents is given the current listener
 * on show and is cleared on dismiss. Without a listener each button just dismisses the popup.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Popup of the watch screens: a title, a message and up to two buttons (type 1: one button,
 * type 2: two buttons). The listener hears the button clicks, the cancel and the dismiss; the
 * screens name these events in several ways, and each name is called.
 */
public class SpayDialog {
    public static final int TYPE_ONE_BUTTON = 1;
    public static final int TYPE_TWO_BUTTONS = 2;

    /** Events of the popup; a listener overrides the ones it needs. */
    public interface DialogListener {
        /**
         * Entry of the first-button chain: onPositiveClicked, onPositiveClick,
         * onPositiveButtonClicked, then onDismissAction.
         */
        default void onPositiveClicked() {
            onPositiveClick();
        }

        default void onPositiveClick() {
            onPositiveButtonClicked();
        }

        /** The OK button (first): the screens' OK action is onDismissAction. */
        default void onPositiveButtonClicked() {
            onDismissAction();
        }

        default void onConfirmed() {
            onDismissAction();
        }

        /**
         * Entry of the negative-button chain: onNegativeClicked, onNegativeClick,
         * onNegativeButtonClicked, onConfirmed, then onDismissAction.
         */
        default void onNegativeClicked() {
            onNegativeClick();
        }

        default void onNegativeClick() {
            onNegativeButtonClicked();
        }

        /** The cancel button (second): the screens' cancel action is onConfirmed. */
        default void onNegativeButtonClicked() {
            onConfirmed();
        }

        /**
         * Reached only when a one-button popup has a second text, which build shows as a neutral
         * button.
         */
        default void onNeutralClicked() {
            onNeutralClick();
        }

        default void onNeutralClick() {
            onDismissAction();
        }

        /** A button's click closes the popup unless a listener does something else. */
        default void onDismissAction() {
            SpayDialogEvents.dismissCurrent(this);
        }

        /**
         * Called from the dialog's dismiss listener, after SpayDialogEvents has been cleared for
         * this popup.
         */
        default void onDismissed() {
            onDismiss();
        }

        default void onDismiss() {
            onDialogDismissed();
        }

        default void onDialogDismissed() {
            SpayDialogEvents.log(this, "dismissed");
        }

        /**
         * Called from the dialog's cancel listener; with mCancelable false, back and outside
         * touches do not cancel the popup.
         */
        default void onCancelled() {
            onDialogCancelled();
        }

        default void onDialogCancelled() {
            SpayDialogEvents.log(this, "cancelled");
        }

        default void onShow() {
            SpayDialogEvents.log(this, "shown");
        }
    }

    public final Activity mActivity;
    public final int mType;
    public String mTitle;
    public String mMessage;
    public String mFirstButton;
    public String mSecondButton;
    public boolean mCancelable = true;
    public DialogListener mListener;
    /**
     * Built on the first show and kept, so a title, text, button or cancelable value changed after
     * that does not reach the dialog.
     */
    public AlertDialog mDialog;

    public SpayDialog(Activity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    public void setListener(DialogListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setFirstButtonText(String text) {
        mFirstButton = text;
    }

    public void setSecondButtonText(String text) {
        mSecondButton = text;
    }

    /**
     * This setter and the three below all write the first button text, the same as
     * setFirstButtonText.
     */
    public void setButtonText(String text) {
        mFirstButton = text;
    }

    public void setPositiveButton(String text) {
        mFirstButton = text;
    }

    public void setPositiveButtonText(String text) {
        mFirstButton = text;
    }

    public void setPositiveText(String text) {
        mFirstButton = text;
    }

    public void show() {
        // A finishing or destroyed activity gets no popup: the dialog is not built and the
        // listener is not told.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        if (mDialog == null) {
            mDialog = build();
        }
        // The listener is registered before the dialog is shown; onShow follows only when a
        // listener is set.
        SpayDialogEvents.setCurrent(mListener, this);
        mDialog.show();
        if (mListener != null) {
            mListener.onShow();
        }
    }

    private AlertDialog build() {
        // A two-button popup whose screen sets only the message has OK and cancel
        if (mType == TYPE_TWO_BUTTONS && mFirstButton == null && mSecondButton == null) {
            // Example: a TYPE_TWO_BUTTONS popup with only a message gets the platform OK and
            // cancel; setting either text leaves the other null, and a null second text adds no
            // second button.
            mFirstButton = mActivity.getString(android.R.string.ok);
            mSecondButton = mActivity.getString(android.R.string.cancel);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        if (mMessage != null) {
            builder.setMessage(mMessage);
        }
        builder.setCancelable(mCancelable);
        if (mFirstButton != null) {
            builder.setPositiveButton(mFirstButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onPositiveClicked();
                    } else {
                        dismiss();
                    }
                }
            });
        }
        // Any type other than TYPE_ONE_BUTTON shows the second text as a negative button; a
        // one-button popup with a second text shows it as a neutral button instead.
        if (mType != TYPE_ONE_BUTTON && mSecondButton != null) {
            builder.setNegativeButton(mSecondButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onNegativeClicked();
                    } else {
                        dismiss();
                    }
                }
            });
        } else if (mSecondButton != null) {
            builder.setNeutralButton(mSecondButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onNeutralClicked();
                    } else {
                        dismiss();
                    }
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancelled();
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cleared before the listener's onDismissed runs.
                SpayDialogEvents.clear(SpayDialog.this);
                if (mListener != null) {
                    mListener.onDismissed();
                }
            }
        });
        return builder.create();
    }

    public void dismiss() {
        // Does nothing when the popup was never built or is no longer showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void close() {
        dismiss();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
