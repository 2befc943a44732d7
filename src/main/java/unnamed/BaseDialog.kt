/*
 * Wraps an Android Dialog built on a shared alert layout, while subclasses supply show() and the
 * button setters. setup() or setup(dialog) must run first: it assigns the lateinit dialog and
 * calls configureLayout. That step installs R.layout.ui_alertdialog, caches the content container
 * and title view, and shows the horizontal button row in place of the stacked one. The title,
 * message and content setters then fill views from that layout. setupDialogAttribute styles the
 * window as a width-capped panel anchored to the bottom, and most other members forward straight
 * to the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.samsung.android.samsungpay.gear.R

/**
 * styleId is used as the Dialog theme, and a featureId of -999 means no window feature is
 * requested.
 */
abstract class BaseDialog(val context: Context, private val styleId: Int, private val featureId: Int) {
    private val tag = "SDialog2"
    /**
     * Set only by configureLayout, so setInternalView does nothing before setup.
     */
    private var contentView: LinearLayout? = null
    var titleText: TextView? = null
    /**
     * Any member that touches dialog before setup throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: Dialog

    /**
     * The window feature is requested before setContentView because Android rejects feature
     * requests once content has been added.
     */
    open fun configureLayout(dialog: Dialog, styleId: Int, featureId: Int) {
        if (featureId != -999) {
            dialog.requestWindowFeature(featureId)
        }
        dialog.setContentView(R.layout.ui_alertdialog)
        contentView =  dialog.findViewById(R.id.contentView)
        titleText = dialog.findViewById(R.id.dialog_txt_title)
        dialog.findViewById<View>(R.id.stack_button_layout).visibility = View.GONE
        dialog.findViewById<View>(R.id.button_layout).visibility = View.VISIBLE
    }

    /**
     * Builds a new Dialog themed with styleId.
     */
    internal fun setup() {
        dialog = Dialog(context, styleId)
        configureLayout(dialog, styleId, featureId)
    }

    /**
     * Adopts a dialog created elsewhere; styleId then only reaches configureLayout.
     */
    internal fun setup(dialog: Dialog) {
        this.dialog = dialog
        configureLayout(dialog, styleId, featureId)
    }

    open fun cancel() = dialog.cancel()

    /**
     * Replaces the whole layout from configureLayout, while contentView and titleText keep
     * pointing at the old views.
     */
    open fun setContentView(layoutRsId: Int) {
        dialog.setContentView(layoutRsId)
    }

    /**
     * Finds the container again, clears it and adds the view at full width with wrapped height, so
     * each call replaces earlier content.
     */
    open fun setView(view: View) {
        val contentView = dialog.findViewById<LinearLayout>(R.id.contentView)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        contentView.removeAllViews()
        contentView.addView(view, params)
        WpLogger.logAsVerbose("SDialog2", "view added")
    }

    abstract fun show()

    /**
     * Any exception from Dialog.dismiss is logged under tag and swallowed, so callers need no
     * guard.
     */
    open fun dismiss() {
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            WpLogger.logErrorWithThrowable(tag, e)
        }
    }

    /**
     * Passing the container as parent with attachToRoot false resolves the root's layout params
     * against LinearLayout without adding the view; setView adds it.
     */
    internal open fun inflateView(resId: Int): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(resId, dialog.findViewById<LinearLayout>(R.id.contentView), false)
        return layout
    }

    /**
     * A null layout is ignored; this path uses the cached container.
     */
    internal open fun setInternalView(layout: View?) {
        layout?.let {
            val params =LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            contentView?.removeAllViews()
            contentView?.addView(it, params)
        }
    }

    /**
     * All three steps go through dialog.window, so call this after setup; each step is skipped
     * when the window is null.
     */
    fun setupDialogAttribute() {
        setupBackgroundColor()
        setupElevation()
        setupWindowLayoutParams()
    }

    private fun setupBackgroundColor() {
        dialog.window?.setBackgroundDrawable(ResourceUtils.getDrawable(context, R.drawable.winset_dialog_bg))
    }

    private fun setupElevation() {
        val elevation = context.resources.getDimension(R.dimen.dialog_elevation)
        dialog.window?.setElevation(elevation)
    }
    private fun setupWindowLayoutParams() {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenWidthInDp = screenWidth / context.resources.displayMetrics.density
        val lp = WindowManager.LayoutParams()
        // Starts from the window's current attributes so that only the fields set below change.
        lp.copyFrom(dialog.window?.attributes)
        // Example: 1080 px at density 2.625 is about 411.4 dp, which is over 411, so the width is
        // (411 × 2.625).toInt() = 1078 px; a 360 dp screen gets MATCH_PARENT.
        lp.width = if (screenWidthInDp > 411) (411F * context.resources.displayMetrics.density).toInt() else WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Anchors the dialog to the bottom edge, centered horizontally.
        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        lp.windowAnimations = R.style.PopupAnimation
        WpLogger.logAsVerbose(tag, "Init dialog : ${lp.width} / ${screenWidthInDp}")
        dialog.window?.attributes = lp
    }

    open fun setContentView(view: View) {
        dialog.setContentView(view)
    }

    /**
     * A resource id of 0 means no content and is ignored.
     */
    internal open fun setInternalView(layoutRsId: Int) {
        if (layoutRsId == 0) return
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(layoutRsId, contentView, false)
        setInternalView(layout)
    }

    /**
     * Null or empty text leaves the title untouched, and the title becomes visible only once text
     * is set.
     */
    internal open fun setTitle(message: CharSequence?) {
        if (message == null || message.isEmpty()) return
        titleText?.let {
            it.text = message
            it.visibility = View.VISIBLE
        }
    }

    /**
     * An id of 0 is ignored.
     */
    internal open fun setTitle(messageId: Int) {
        if (messageId == 0) return
        titleText?.let {
            it.setText(messageId)
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Looks the message view up on every call, and empty text leaves it in its current visibility.
     */
    internal open fun setMessage(message: CharSequence?) {
        if (message == null || message.isEmpty()) return
        dialog.findViewById<TextView>(R.id.dialog_txt_message).apply {
            text = message
            visibility = View.VISIBLE
        }
    }

 

    internal open fun setMessage(messageId: Int) {
        if (messageId == 0) return
        dialog.findViewById<TextView>(R.id.dialog_txt_message).apply {
            setText(messageId)
            visibility = View.VISIBLE
        }
    }

    /**
     * Inflates the resource against the container, then hands it to setView.
     */
    open fun setView(resId: Int) {
        setView(inflateView(resId))
    }

    /**
     * Each button label comes either as a string resource id or as text, and subclasses decide how
     * it is bound.
     */
    abstract fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener)

    abstract fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener)

    abstract fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener)

    abstract fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener)

    abstract fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener)
    abstract fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener)
/**
 * Both this and window read dialog, so they also require setup first.
 */
val isShowing: Boolean
    get() = dialog.isShowing

    val window: Window?
        get() = dialog.window

    open fun setCancelable(flag: Boolean) {
        dialog.setCancelable(flag)
    }
    open fun setCanceledOnTouchOutside(cancel: Boolean) {
        dialog.setCanceledOnTouchOutside(cancel)
    }

fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
    dialog.setOnCancelListener(listener)
}
fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
    dialog.setOnDismissListener(listener)
}
}
