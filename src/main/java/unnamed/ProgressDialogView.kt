package unnamed

import android.content.Context

/**
 * A progress dialog shown while a screen waits for a reply; show and dismiss come from
 * [LoadingDialog]. Its dialog is made when it is constructed (BaseDialog.setup, internal to this
 * module), so it can be shown at once.
 */
abstract class ProgressDialogView(context: Context, dialogStyle: Int, featureId: Int) :
    LoadingDialog(context, dialogStyle, featureId) {
    init {
        setup()
    }
}
