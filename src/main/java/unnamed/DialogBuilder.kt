/*
 * Collects dialog settings into one mutable DialogParams holder through chained setters that each
 * return the same builder. Nothing is applied until create or show. create picks a LoadingDialog
 * or ActionDialog through createDialogInstance and runs setupDialog. It then forwards the stored
 * view, listeners, message, title and cancel flags, and finally adds each button that has a
 * listener. Setters may therefore be called in any order, and a later call for the same setting
 * replaces the earlier value. Subclasses can change the dialog type or its setup by overriding the
 * two open hooks.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.samsung.android.samsungpay.gear.R

/**
 * A builder for a [BaseDialog].
 */
open class DialogBuilder(val context: Context) {
    /**
     * Shared by every setter and read by create, so calling create twice builds two dialogs from
     * the same state.
     */
    val holder = DialogParams()

    /**
     * Text and resource fields sit side by side, with null and 0 as their unset values.
     */
    class DialogParams {
        var titleText: CharSequence? = null
        var titleResId: Int = 0

        var messageText: CharSequence? = null
        var messageResId: Int = 0

        var view: View? = null
        var viewResId: Int = 0

        var negativeButton: ButtonParams? = null
        var neutralButton: ButtonParams? = null
        var positiveButton: ButtonParams? = null

        var cancelListener: DialogInterface.OnCancelListener? = null
        var dismissListener: DialogInterface.OnDismissListener? = null

        // -999 marks a value that was not set
        var featureId: Int = -999
        var styleId: Int = -999
        // When true, createDialogInstance builds a LoadingDialog instead of an ActionDialog.
        var modeLoading: Boolean = false

        // create forwards these two flags on every build, so these defaults reach the dialog even
        // when their setters are never called.
        var cancelable: Boolean = true
        var canceledOnTouchOutside: Boolean = false
    }

    /**
     * Each public button setter fills only one of text or resId, and the private setters choose
     * between them by whether the text is empty.
     */
    class ButtonParams {
        var text: CharSequence? = null
        var resId: Int = 0
        var listener: DialogInterface.OnClickListener? = null
    }

    /**
     * A button whose listener was never stored is skipped.
     */
    private fun setButtons(dialog: BaseDialog) {
        setNegativeButton(dialog)
        setNeutralButton(dialog)
        setPositiveButton(dialog)
    }

    open fun create(): BaseDialog {
        val md = createDialogInstance()

        // Setup runs before any content is applied, so an override sees the dialog without its
        // title, message or buttons.
        setupDialog(md)

        // The view and the layout resource are both passed even when unset (null or 0), so
        // BaseDialog's handling of those values decides which one shows.
        md.setInternalView(holder.view)
        md.setInternalView(holder.viewResId)

        md.setOnCancelListener(holder.cancelListener)
        md.setOnDismissListener(holder.dismissListener)

        // For message and title, the resource id is applied first and the text second.
        md.setMessage(holder.messageResId)
        md.setMessage(holder.messageText)

        md.setTitle(holder.titleResId)
        md.setTitle(holder.titleText)

        md.setCancelable(holder.cancelable)
        md.setCanceledOnTouchOutside(holder.canceledOnTouchOutside)

        setButtons(md)
        return md
    }

    /**
     * Override this method to create different [BaseDialog] instances.
     */
    open fun createDialogInstance(): BaseDialog {
        // A styleId of -999 means setStyle was never called, so the default theme is used, while
        // featureId is passed through unchanged, even when it is -999. For example, with only
        // setModeLoading(true) called, this yields LoadingDialog(context,
        // R.style.SDialogThemeDefault, -999).
        return if (holder.modeLoading) {
            LoadingDialog(context, if (holder.styleId != -999) holder.styleId else R.style.SDialogThemeDefault, holder.featureId)
        } else {
            ActionDialog(context, if (holder.styleId != -999) holder.styleId else R.style.SDialogThemeDefault, holder.featureId)
        }
    }

    /**
     * Override this method to setup the [BaseDialog] instance.
     * @see BaseDialog.setup
     */
    open fun setupDialog(dialog: BaseDialog) {
        dialog.setup()
    }

    fun setMessage(messageText: CharSequence): DialogBuilder {
        holder.messageText = messageText
        return this
    }

    fun setMessage(messageResId: Int): DialogBuilder {
        holder.messageResId = messageResId
        return this
    }

    fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener): DialogBuilder {
        val buttonParams = ButtonParams()
        buttonParams.text = text
        buttonParams.listener = listener
        holder.negativeButton = buttonParams
        return this
    }

    fun setNegativeButton(resId: Int, listener: DialogInterface.OnClickListener): DialogBuilder {
        val buttonParams = ButtonParams()
        buttonParams.resId = resId
        buttonParams.listener = listener
        holder.negativeButton = buttonParams
        return this
    }

    /**
     * Missing params or null text become "", which selects the resource overload. After
     * setNegativeButton(someResId, l), the text is null, so dialog.setNegativeButton(someResId, l)
     * runs. A text of "" also takes this path, with resId 0.
     */
    private fun setNegativeButton(dialog: BaseDialog) {
        val text = holder.negativeButton ?. text ?: ""
        val listener = holder.negativeButton ?. listener
        if (listener != null) {
            if (text.length == 0) {
                // A non-null listener implies negativeButton is non-null here, so the `!!` cannot
                // fail.
                dialog.setNegativeButton(holder.negativeButton ?. resId!!, listener)
            } else {
                dialog.setNegativeButton((text), listener)
            }
        }
    }

    fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener): DialogBuilder {
        val buttonParams = ButtonParams()
        buttonParams.text = text
        buttonParams.listener = listener
        holder.neutralButton = buttonParams
        return this
    }

    fun setNeutralButton(resId: Int, listener: DialogInterface.OnClickListener): DialogBuilder {
        val buttonParams = ButtonParams()
        buttonParams.resId = resId
        buttonParams.listener = listener
        holder.neutralButton = buttonParams
        return this
    }

    /**
     * Uses the same text-or-resource rule as the negative button.
     */
    private fun setNeutralButton(dialog: BaseDialog) {
        val text = holder.neutralButton ?.text ?: "" as CharSequence
        val listener = holder.neutralButton ?.listener
        if (listener != null) {
            if (text.length == 0) {
                dialog.setNeutralButton(holder.neutralButton?.resId!!, listener)
            } else {
                dialog.setNeutralButton((text), listener)
            }
        }
    }

    fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener): DialogBuilder {
        val buttonParams = ButtonParams()
        buttonParams.text = text
        buttonParams.listener = listener
        holder.positiveButton = buttonParams
        return this
    }

    fun setPositiveButton(resId: Int, listener: DialogInterface.OnClickListener): DialogBuilder {
        val buttonParams = ButtonParams()
        buttonParams.resId = resId
        buttonParams.listener = listener
        holder.positiveButton = buttonParams
        return this
    }

    /**
     * Uses the same text-or-resource rule as the negative button.
     */
    private fun setPositiveButton(dialog: BaseDialog) {
        val text = holder.positiveButton ?.text ?: "" as CharSequence
        val listener = holder.positiveButton ?.listener
        if (listener != null) {
            if (text.length == 0) {
                dialog.setPositiveButton(holder.positiveButton?.resId!!, listener)
            } else {
                dialog.setPositiveButton((text), listener)
            }
        }
    }

    fun setCancelable(value: Boolean): DialogBuilder {
        holder.cancelable = value
        return this
    }

    fun setCanceledOnTouchOutside(value: Boolean): DialogBuilder {
        holder.canceledOnTouchOutside = value
        return this
    }

    fun setFeature(featureId: Int): DialogBuilder {
        holder.featureId = featureId
        return this
    }

    fun setModeLoading(value: Boolean): DialogBuilder {
        holder.modeLoading = value
        return this
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener): DialogBuilder {
        holder.cancelListener = listener
        return this
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): DialogBuilder {
        holder.dismissListener = listener
        return this
    }

    fun setStyle(styleId: Int): DialogBuilder {
        holder.styleId = styleId
        return this
    }

    fun setView(view: View): DialogBuilder {
        holder.view = view
        return this
    }

    fun setTitle(titleText: CharSequence): DialogBuilder {
        holder.titleText = titleText
        return this
    }

    fun setTitle(titleResId: Int): DialogBuilder {
        holder.titleResId = titleResId
        return this
    }

    /**
     * Each call builds a fresh dialog through create.
     */
    fun show(): BaseDialog {
        val dialog = create()
        dialog.show()
        return dialog
    }
}
