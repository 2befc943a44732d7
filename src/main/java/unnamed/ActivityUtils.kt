/*
 * Collects static helpers that activities use to show or hide the soft keyboard, wake the screen,
 * show SDialog alerts, toggle a progress dialog, check connectivity, send local broadcasts and cap
 * EditText length. Every showAlertDialog and showErrorDialog overload ends in the eight-argument
 * string overload. On the way, resource ids are turned into strings, and an id of zero or less
 * becomes an empty string, so that part of the dialog is left unset. isActivityDestroyed gates
 * dialog display and dismissal, so nothing is shown on a finishing or destroyed activity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.util.NightModeUtil
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder

object ActivityUtils {
    /**
     * The view must be an EditText, or the cast throws ClassCastException. The flag goes unchanged
     * to InputMethodManager as the show or hide flag.
     */
    @JvmStatic
    fun setSoftInputVisibility(view: View, bShow: Boolean, flag: Int) {
        WpLogger.logInfo(TAG, "setSoftInputVisibility: $bShow ,flag: $flag")

        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val editView = view as EditText
        if (bShow) {
            // Showing is posted to the view's queue with a 100 ms delay rather than run inline,
            // while hiding clears focus and closes the keyboard at once.
            view.postDelayed({
                editView.requestFocus()
                imm.showSoftInput(view, flag)
            }, 100)
        } else {
            editView.clearFocus()
            imm.hideSoftInputFromWindow(editView.windowToken, flag)
        }
    }

    /**
     * A null activity is ignored. Otherwise the screen is asked to turn on, and the window, a
     * main-looper Handler and the activity are handed to WindowUtil.unlock.
     */
    @JvmStatic
    fun setUnlockScreen(activity: Activity?) {
        if (activity != null) {
            WpLogger.logInfo(TAG, "setUnlockScreen")
            activity.setTurnScreenOn(true)
            WindowUtil.unlock(activity.window, Handler(Looper.getMainLooper()), activity)
        }
    }

    /**
     * This single-button form passes -1 as negativeId, which resolves to an empty string, so no
     * neutral button is added.
     */
    @JvmStatic
    fun showAlertDialog(activity: Activity, dialog: SDialog?, titleId: Int, contentId: Int, positiveId: Int, positiveListener: DialogInterface.OnClickListener?) {
        showAlertDialog(activity, dialog, titleId, contentId, positiveId, -1, positiveListener, null)
    }

    /**
     * Ids above zero are looked up, and any other id becomes an empty string that the string
     * overload skips. For example, titleId 0 leaves the title as the dialog already had it.
     */
    @JvmStatic
    fun showAlertDialog(activity: Activity, dialog: SDialog?, titleId: Int, contentId: Int, positiveId: Int, negativeId: Int,
                        positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?) {
        val resources = activity.resources
        showAlertDialog(activity, dialog, if (titleId > 0) resources.getString(titleId) else "", if (contentId > 0) resources.getString(contentId) else "", if (positiveId > 0) resources.getString(positiveId) else "", if (negativeId > 0) resources.getString(negativeId) else "", positiveListener, negativeListener)
    }

    /**
     * A new SDialog with the R.style.Dialog theme is built on each call, so calls never share a
     * dialog.
     */
    @JvmStatic
    fun showErrorDialog(activity: Activity, titleId: Int, contentId: Int, listener: DialogInterface.OnClickListener?) {
        showErrorDialog(activity, SDialog(activity, R.style.Dialog), titleId, contentId, listener)
    }

    /**
     * The only button is labelled from R.string.ok, and it is added only when listener is
     * non-null.
     */
    @JvmStatic
    fun showErrorDialog(activity: Activity, title: String?, content: String?, listener: DialogInterface.OnClickListener?) {
        showAlertDialog(activity, SDialog(activity, R.style.Dialog), title, content, activity.resources.getString(R.string.ok), "", listener, null)
    }

    @JvmStatic
    fun showErrorDialog(activity: Activity, dialog: SDialog?, titleId: Int, contentId: Int, listener: DialogInterface.OnClickListener?) {
        showAlertDialog(activity, dialog, titleId, contentId, R.string.ok, listener)
    }

    /**
     * The default OK listener dismisses only while the activity is still alive.
     */
    @JvmStatic
    fun showAlertDialog(activity: Activity, dialog: SDialog?, title: String?, content: String?) {
        showAlertDialog(activity, dialog, title, content, activity.resources.getString(R.string.ok), DialogInterface.OnClickListener { d, which ->
            if (!isActivityDestroyed(activity)) {
                d.dismiss()
            }
        })
    }

    @JvmStatic
    fun showAlertDialog(activity: Activity, dialog: SDialog?, title: String?, content: String?, positive: String?, positiveListener: DialogInterface.OnClickListener?) {
        showAlertDialog(activity, dialog, title, content, positive, null, positiveListener, null)
    }

    /**
     * Returns silently on a null dialog or a finishing or destroyed activity. A dialog already
     * showing is dismissed, then reconfigured and shown again, so one SDialog can be reused.
     * Title, message and buttons are set only for non-empty text, and each button also needs a
     * listener; skipped parts are not cleared. The negative text is placed on the neutral button.
     * Back and outside touches cannot cancel it.
     */
    @JvmStatic
    fun showAlertDialog(activity: Activity, dialog: SDialog?, title: String?, content: String?, positive: String?, negative: String?,
                        positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?) {
        if (isActivityDestroyed(activity) || dialog == null) {
            return
        }
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        if (!title.isNullOrEmpty()) {
            dialog.setTitle(title)
        }
        if (!content.isNullOrEmpty()) {
            dialog.setMessage(content)
        }
        if (!positive.isNullOrEmpty() && positiveListener != null) {
            dialog.setPositiveButtonText(positive, positiveListener)
        }
        if (!negative.isNullOrEmpty() && negativeListener != null) {
            dialog.setNeutralButtonText(negative, negativeListener)
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * A showing dialog is dismissed whatever bShow is, so false only hides it. True reapplies the
     * window flags, layout and non-cancelable settings before showing.
     */
    @JvmStatic
    fun showProgressDialog(dialog: ProgressDialog2?, bShow: Boolean) {
        if (dialog == null) {
            WpLogger.logDebug(TAG, "progress dialog is null")
        } else {
            if (dialog.isShowing) {
                dialog.dismiss()
            }

            WpLogger.logInfo(TAG, "showProgressDialog: $bShow")
            if (bShow) {
                // The window is laid out over the whole screen, and the dim behind it is turned
                // off.
                dialog.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                dialog.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialog.setContentView(R.layout.progress_dialog_cn)
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        }
    }

    /**
     * A null activity counts as destroyed, so callers skip UI work for it just as for a finishing
     * one.
     */
    @JvmStatic
    fun isActivityDestroyed(activity: Activity?): Boolean {
        return if (activity != null) {
            activity.isFinishing || activity.isDestroyed
        } else {
            WpLogger.logDebug(TAG, "isActivityDestroyed, activity is null")
            true
        }
    }

    /**
     * Returns and logs the result of BtConnectionChecker.isBTOnline, and shows nothing itself.
     */
    @JvmStatic
    fun checkBTConnectionWithPopup(activity: Activity?): Boolean {
        val result = BtConnectionChecker.isBTOnline(activity)
        WpLogger.logInfo(TAG, "checkBTConnectionWithPopup: $result")
        return result
    }

    /**
     * Returns and logs the result of SpayCommonUtils.checkWithDefaults, and shows nothing itself.
     */
    @JvmStatic
    fun checkDataConnectionWithPopup(activity: Activity?): Boolean {
        val result = SpayCommonUtils.checkWithDefaults(activity)
        WpLogger.logInfo(TAG, "checkDataConnectionWithPopup: $result")
        return result
    }

    @JvmStatic
    val isNightMode: Boolean
        get() = NightModeUtil.isNightMode()

    fun sendBroadcast(intent: Intent?) {
        if (intent != null) {
            LocalBroadcastManager.getInstance(MediatorHolder.getApplicationContext()).sendBroadcast(intent)
        } else {
            WpLogger.logWarning(TAG, "sendBroadcast - intent is null")
        }
    }

    /**
     * Replaces every filter already on editView with this single length filter.
     */
    @JvmStatic
    fun setInputMaxLengthFilter(editView: EditText, maxLength: Int, toast: Toast?) {
        editView.filters = arrayOf<InputFilter>(ToastLengthFilter(toast, maxLength))
    }

    // Shows the toast whenever the input gets cut to the maximum length.
    class ToastLengthFilter(@JvmField val toast: Toast?, maxLength: Int) : InputFilter.LengthFilter(maxLength) {

        /**
         * LengthFilter returns null when the edit fits, and otherwise returns the part it keeps.
         * For example, with maxLength 4, existing text abc and typed de, it returns d, so the
         * toast shows.
         */
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val res = super.filter(source, start, end, dest, dstart, dend)
            if (res != null) {
                toast?.show()
            }
            return res
        }
    }

    /**
     * The log tag is the simple class name, ActivityUtils.
     */
    @JvmField
    val TAG = ActivityUtils::class.java.simpleName
}
