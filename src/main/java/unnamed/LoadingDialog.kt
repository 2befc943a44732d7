/*
 * Provides a progress-only dialog on top of BaseDialog. configureLayout sets up the window in one
 * of two ways, depending on the style. It then inflates the shared progress part and keeps its
 * progress bar. show displays the dialog and logs window errors instead of throwing them. Every
 * button setter is a logging no-op, so button requests are ignored.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.WindowManager
import android.widget.ProgressBar

import com.samsung.android.samsungpay.gear.R

open class LoadingDialog(context: Context, dialogStyle: Int, featureId: Int) :
    BaseDialog(context, dialogStyle, featureId) {
    private val tag: String = "SLoadingDialog"
    /**
     * Null until configureLayout runs. It also stays null if the inflated layout has no
     * circle_progress view, so use it null-safely.
     */
    var progressBar: ProgressBar? = null

    override fun configureLayout(dialog: Dialog, dialogStyle: Int, featureId: Int) {
        super.configureLayout(dialog, dialogStyle, featureId)
        // The common progress style is centered, not dimmed, and not dismissed by outside touches.
        // Any other style falls back to setupDialogAttribute.
        if (dialogStyle == R.style.Common_ProgressDialog) {
            Logger2.logAsVerbose(tag, "It is common progressDialog")
            // for progress bar layout
            val attributes = WindowManager.LayoutParams()
            // Copying the current attributes first means only gravity changes. A fresh
            // LayoutParams would reset every other window attribute when assigned back.
            attributes.copyFrom(dialog.window?.attributes)
            attributes.gravity = Gravity.CENTER
            dialog.window?.attributes = attributes
            dialog.window?.clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
            )
            dialog.setCanceledOnTouchOutside(false)
        } else {
            setupDialogAttribute()
        }
        // This runs for both style branches, so every loading dialog gets the same progress
        // content.
        setInternalView(R.layout.ui_progressdialog_main_part)
        progressBar = dialog.findViewById(R.id.circle_progress)
        Logger2.logAsVerbose(tag, "SProgressDialog init complete")
    }

    override fun show() {
        try {
            dialog.show()
            Logger2.logAsVerbose(tag, "SProgressDialog show complete")
            // Posting defers the relayout until after the layout pass that follows show.
            progressBar?.post {
                // Re-layout the progress bar once the dialog is shown
                progressBar?.requestLayout()
            }
        } catch (e: IllegalStateException) {
            Logger2.logDebug(tag, e.message)
        } catch (e: WindowManager.BadTokenException) {
            Logger2.logDebug(tag, e.message)
        }
    }

    /**
     * Each button setter only logs.
     */
    override fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener) {
        Logger2.logDebug(tag, "Stub : button not supported")
    }

    override fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener) {
        Logger2.logDebug(tag, "Stub : button not supported")
    }

    override fun setPositiveButton(textResId: Int, listener: DialogInterface.OnClickListener) {
        Logger2.logDebug(tag, "Stub : button not supported")
    }

    override fun setNegativeButton(textResId: Int, listener: DialogInterface.OnClickListener) {
        Logger2.logDebug(tag, "Stub : button not supported")
    }

    override fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener) {
        Logger2.logDebug(tag, "Stub : button not supported")
    }

    override fun setNeutralButton(textResId: Int, listener: DialogInterface.OnClickListener) {
        Logger2.logDebug(tag, "Stub : button not supported")
    }
}
