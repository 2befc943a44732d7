package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's indeterminate progress dialog. Screens either keep the platform look (message set
 * with setMessage) or replace the content with their own progress layout once the dialog is
 * created (setLayout / setContentLayout).
 */
public class ProgressDialog2 extends ProgressDialog {
    // Layout that replaces the platform content; 0 keeps the platform look.
    private int contentLayoutId = 0;

    public ProgressDialog2(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public ProgressDialog2(Context context, int theme) {
        super(context, theme);
        setIndeterminate(true);
    }

    /**
     * Uses the given layout as the dialog content. The platform content is built in onCreate,
     * so a dialog that is not created yet takes the layout when it is first shown.
     */
    public void setLayout(int layoutResId) {
        contentLayoutId = layoutResId;
        if (isShowing()) {
            setContentView(layoutResId);
        }
    }

    /**
     * Same as setLayout.
     */
    public void setContentLayout(int layoutResId) {
        setLayout(layoutResId);
    }

    @Override
    public void show() {
        super.show();
        if (contentLayoutId != 0) {
            setContentView(contentLayoutId);
        }
    }

    /**
     * Hides the dialog and drops its message, so one instance can be shown again for the next
     * request.
     */
    public void reset() {
        if (isShowing()) {
            dismiss();
        }
        setMessage(null);
    }

    /**
     * Hides the dialog and drops the listeners, which hold the owning screen. Called when the
     * owner is destroyed.
     */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
        setOnCancelListener(null);
        setOnDismissListener(null);
        setOnKeyListener(null);
    }
}
