package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

/**
 * The dialog behind SDialog: one app-styled dialog (see BaseDialog), created at once and changed
 * in place until it is shown. Title and message views stay hidden until text is set.
 */
public class DialogBuilder2 {
    private final Context context;
    private final BaseDialog baseDialog;
    // Buttons are laid out one under the other, for long button texts.
    private final boolean stackedButtons;

    /**
     * @param styleId        dialog theme
     * @param featureId      window feature to request, or -999 for none
     * @param modeLoading    a progress dialog instead of a message dialog
     * @param stackedButtons buttons one under the other instead of side by side
     */
    public DialogBuilder2(Context context, int styleId, int featureId, boolean modeLoading, boolean stackedButtons) {
        this.context = context;
        this.stackedButtons = stackedButtons;
        this.baseDialog = new DialogBuilder(context).setStyle(styleId).setFeature(featureId).setModeLoading(modeLoading).create();
    }

    public void setTitleRes(int titleResId) {
        setTitle(context.getString(titleResId));
    }

    public void setTitle(String title) {
        TextView titleView = baseDialog.getTitleText();
        if (titleView != null && title != null && title.length() > 0) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(CharSequence message) {
        TextView messageView = getDialog().findViewById(R.id.dialog_txt_message);
        if (messageView != null && message != null && message.length() > 0) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the message from a string resource, as SDialog.setMessageRes does; SDialog.setIcon
     * hands its id on here.
     */
    public void setIcon(int messageResId) {
        setMessage(context.getString(messageResId));
    }

    /**
     * Replaces the body between title and buttons with the given view.
     */
    public void setContentView(View view) {
        baseDialog.setView(view);
    }

    public void setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
        baseDialog.setPositiveButton(textResId, listener);
    }

    public void setPositiveButtonText(String text, DialogInterface.OnClickListener listener) {
        baseDialog.setPositiveButton(text, listener);
    }

    public void setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
        baseDialog.setNegativeButton(textResId, listener);
    }

    public void setNegativeButtonText(String text, DialogInterface.OnClickListener listener) {
        baseDialog.setNegativeButton(text, listener);
    }

    public void setNeutralButton(int textResId, DialogInterface.OnClickListener listener) {
        baseDialog.setNeutralButton(textResId, listener);
    }

    public void setNeutralButtonText(String text, DialogInterface.OnClickListener listener) {
        baseDialog.setNeutralButton(text, listener);
    }

    /**
     * The cancel-like choice ("Later", "Cancel") takes the middle button.
     */
    public void setCancelButtonText(String text, DialogInterface.OnClickListener listener) {
        baseDialog.setNeutralButton(text, listener);
    }

    public void setCancelable(boolean cancelable) {
        baseDialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        baseDialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        baseDialog.setOnCancelListener(listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        baseDialog.setOnDismissListener(listener);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        getDialog().setOnKeyListener(listener);
    }

    public void show() {
        if (stackedButtons) {
            View buttonRow = getDialog().findViewById(R.id.button_layout);
            if (buttonRow instanceof LinearLayout) {
                ((LinearLayout) buttonRow).setOrientation(LinearLayout.VERTICAL);
            }
        }
        baseDialog.show();
    }

    /**
     * Ties the dialog to the activity, so it is closed with it. The dialog is shown by show().
     */
    public void showIn(Activity activity) {
        if (activity != null) {
            ActivityCallbacks.register(activity, this);
        }
    }

    public void dismiss() {
        baseDialog.dismiss();
    }

    public boolean isShowing() {
        return baseDialog.isShowing();
    }

    public View findViewById(int id) {
        return getDialog().findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public Dialog getDialog() {
        return baseDialog.getDialog();
    }

    public Window getWindow() {
        return baseDialog.getWindow();
    }

    /**
     * The activity the dialog was made for, or null when it was made from another context.
     */
    public Activity getActivity() {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
