package unnamed

import android.content.Context

/**
 * A progress dialog shown while a screen waits for a reply; show and dismiss come from
 * [LoadingDialog]. The dialog is set up when it is made, so show and dismiss can be called at once.
 */
abstract class ProgressDialogView(context: Context, dialogStyle: Int, featureId: Int) :
    LoadingDialog(context, dialogStyle, featureId) {
    init {
        setup()
    }
}
