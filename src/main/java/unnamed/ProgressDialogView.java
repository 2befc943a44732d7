package unnamed;

import android.content.Context;

/**
 * A progress dialog shown while a screen waits for a reply; show and dismiss come from
 * {@link LoadingDialog}.
 */
public abstract class ProgressDialogView extends LoadingDialog {

    public ProgressDialogView(Context context, int dialogStyle, int featureId) {
        super(context, dialogStyle, featureId);
    }
}
