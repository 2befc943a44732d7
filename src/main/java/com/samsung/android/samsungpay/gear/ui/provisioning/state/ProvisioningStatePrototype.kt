/*
 * Holds the behavior shared by every provisioning state: the progress spinner, the dialogs and the
 * hand-off between states. A state is started with run(), which posts to the main looper and calls
 * the subclass's runState unless the activity is finishing. next() asks
 * NavigatorForProvisioningState for the successor unless a subclass overrides it. Each instance
 * tracks at most one spinner and one alert from newDialog, and newDialog closes both before
 * returning a new SDialog.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import unnamed.Analytics
import unnamed.SDialog
import unnamed.BaseDialog
import unnamed.CardValidator2
import unnamed.DialogBuilder
import unnamed.ErrorReportLauncher
import unnamed.Logger

/**
 * Provisioning States의 바닥정보들을 담아논 Class.
 */
abstract class ProvisioningStatePrototype(val dataContainer: DataContainerForProvisioningState) {
    /**
     * Set by showCircleProgress and cleared by dismissCircleProgress. It is per instance, so a
     * spinner shown by one state is not dismissed by another.
     */
    private var progressDialog: BaseDialog? = null
    private var alertDialog: SDialog? = null

    /**
     * 프로그레스 심볼을 종료한다.
     */
    internal fun dismissCircleProgress() {
        // Returning here also leaves progressDialog set, since the reset below is skipped.
        if (dataContainer.activity.isDestroyed || dataContainer.activity.isFinishing) {
            return
        }
        Logger.logVerbose(name(), "dismissCircleProgress")
        progressDialog?.let {
            val window = it.window
            if (window != null) {
                // Dismisses only an attached, showing dialog. The reference is dropped either way,
                // so a detached dialog is never retried.
                if (window.decorView.parent != null && it.isShowing) {
                    it.dismiss()
                } else {
                    Logger.logWarning(name(), "dismissCircleProgress window not attached!!!!")
                }
            }
        }
        progressDialog = null
    }

    abstract fun name(): String

    /**
     * Only OK finishes the activity; cancelling or touching outside closes the dialog and leaves
     * the activity open.
     */
    internal fun networkConnectionErrorDialog() {
        val activity = dataContainer.activity
        activity.runOnUiThread {
            if (CardValidator2.isActivityInvalid(activity)) {
                return@runOnUiThread
            }
            SDialog(activity).setCanceledOnTouchOutside(true).setCancelable(true)
                .setTitleRes(R.string.CONNECTION_ERROR_TITLE).setMessageRes(R.string.CONNECTION_ERROR_MSG)
                .setPositiveButton(R.string.ok
                ) { dialog, which -> activity.finish() }.show()
        }
    }

    internal fun newDialog(context: Context): SDialog {
        alertDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        dismissCircleProgress()

        val dialog = SDialog(context)
        alertDialog = dialog
        return dialog
    }

    open fun next(): ProvisioningStatePrototype {
        return NavigatorForProvisioningState(this).getNext(dataContainer)
    }

    /**
     * States that do not override this throw NotImplementedError, so callers may only use it on
     * states that do override it.
     */
    open fun resume() {
        throw NotImplementedError("not overriding")
    }

    /**
     * Posting keeps runState out of the caller's stack even on the main thread. The finishing
     * check is made when the post executes, not when it is queued.
     */
    fun run(fromState: ProvisioningStatePrototype?) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            Logger.logVerbose(name(), "triggered running "
                    + name() + " after " + fromState?.name())
            if (dataContainer.activity.isFinishing) {
                Logger.logWarning(name(), "activity is finishing, stopped!!")
                return@post
            }
            Logger.logVerbose(name(), "runState: " + fromState?.name() + " --> " + name())
            runState(fromState)
        }
    }

    abstract fun runState (fromState: ProvisioningStatePrototype?)

    /**
     * 프로그레스 심볼을 보여준다.
     */
    internal fun showCircleProgress() {
        Logger.logVerbose(name(), "showCircleProgress")
        if (CardValidator2.isActivityInvalid(dataContainer.activity)) {
            Logger.logWarning(name(), "showCircleProgress activity destroyed!!")
            return
        }
        // A spinner that is already showing is kept, so repeated calls do not stack dialogs.
        if (progressDialog?.isShowing == true) {
            return
        }
        progressDialog = DialogBuilder(dataContainer.activity)
            .setStyle(R.style.Common_ProgressDialog)
            .setModeLoading(true)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .show()
    }

    /**
     * Shown directly rather than through runOnUiThread, so it is meant to be called on the UI
     * thread, as from the unavailable dialog's button. Send launches the report without
     * dismissing. Any dismissal finishes the activity if it is still alive.
     */
    internal fun showErrorReportDialog() {
        val activity = dataContainer.activity
        if (activity.isDestroyed || activity.isFinishing) {
            val msg = "mErrorReportDialog not foreground"
            Logger.logVerbose(name(), msg)
            return
        }

        SDialog(activity).setTitleRes(R.string.report_title)
            .setMessageRes(R.string.report_title_sub_members)
            .setPositiveButton(R.string.send_button) { dialog, _ ->
                ErrorReportLauncher.launch(activity)
            }.setNeutralButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }.setOnDismissListener {
                if (!activity.isDestroyed && !activity.isFinishing) {
                    activity.finish()
                }
            }.show()
    }

    /**
     * 네트워크 에러를 보여주며 이후 스크린을 끈다.
     * <p>
     * popup window
     * finish the activity
     */
    internal fun showNetworkErrorDialog() {
        val activity = dataContainer.activity
        activity.runOnUiThread {
            if (CardValidator2.isActivityInvalid(activity)) {
                return@runOnUiThread
            }
            val dialog = SDialog(activity).setTitleRes(R.string.NO_NETWORK_CONNECTION)
                .setMessageRes(R.string.NO_NETWORK_CONNECTION_MSG)
                .setPositiveButton(R.string.ok
                ) { dialog, _ ->
                    Analytics.logBigData(
                        BD_SCREEN_NETWORK_CHECK,
                        BD_EVENT_NETWORK_CHECK, -1, null
                    )
                    dialog.dismiss()
                    activity.finish()
                }
            // Cancelling only logs; unlike OK it does not finish the activity.
            dialog.setOnCancelListener {
                Analytics.logBigData(
                    BD_SCREEN_NETWORK_CHECK,
                    BD_EVENT_NETWORK_CHECK, -1, null
                )
            }
            dialog.show()
            // Applied after show(), so touches outside the shown dialog do not close it.
            dialog.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Failure handlers call this before showing their own UI. The base version only logs and
     * clears the spinner while the activity is alive.
     */
    open fun stateError() {
        Logger.logWarning(name(), "State error touched")
        if (!dataContainer.activity.isFinishing && !dataContainer.activity.isDestroyed) {
            dismissCircleProgress()
        }
    }

    internal companion object {
        private const val BD_SCREEN_NETWORK_CHECK = "400"
        private const val BD_EVENT_NETWORK_CHECK = "4000"
    }
}
