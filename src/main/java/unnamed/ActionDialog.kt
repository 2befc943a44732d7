/*
 * Builds a dialog with up to three action buttons on top of BaseDialog. configureLayout stores the
 * title view. Each set*Button call looks up its button once, sets its text and click handler,
 * makes it visible and counts it. show then uses that count to choose which dividers to reveal
 * before displaying the dialog, so buttons must be set before show for the dividers to match. A
 * button click passes that button's DialogInterface constant to the listener and then dismisses
 * the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.samsung.android.samsungpay.gear.R

internal open class ActionDialog(context: Context, styleId: Int, featureId: Int): BaseDialog(context, styleId, featureId) {
        private val tag = "SViewDialog"

        private var negativeButton: Button? = null
        private var positiveButton: Button? = null
        private var neutralButton: Button? = null

        /**
         * Counts distinct buttons. A button is counted only the first time its view is looked up,
         * so calling a setter again for the same button just replaces its text and handler.
         */
        private var buttonCount = 0

        /**
         * Runs the base configuration first, then stores the title TextView. The cast throws if
         * dialog_txt_title is missing or is not a TextView.
         */
        override fun configureLayout(dialog: Dialog, styleId: Int, featureId: Int) {
            super.configureLayout(dialog, styleId, featureId)

            val txtTitle = dialog.findViewById<View>(R.id.dialog_txt_title) as TextView
            titleText = txtTitle

            setupDialogAttribute()
        }

        override fun setNegativeButton(textResId: Int, listener: DialogInterface.OnClickListener) {
            if (listener == null) return
            // Resolves the string resource and delegates to the text overload, so both overloads
            // share one setup path.
            setNegativeButton(context.getString(textResId), listener)
        }

        override fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener) {
            if (listener == null) return

            if (negativeButton == null) {
                ++buttonCount
                negativeButton = dialog.findViewById(R.id.dialog_btn_cancel)
            }

            negativeButton?.let {
                it.text = text
                // The listener runs before dismiss, so it still sees the dialog open.
                it.setOnClickListener {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                    dialog.dismiss()
                }
                it.visibility = View.VISIBLE
            }
        }

        override fun setNeutralButton(textResId: Int, listener: DialogInterface.OnClickListener) {
            if (listener == null) return
            setNeutralButton(context.getString(textResId), listener)
        }

        override fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener) {
            if (listener == null) return

            if (neutralButton == null) {
                ++buttonCount
                // Unlike the other two lookups, this cast throws if dialog_btn_neural is absent,
                // instead of leaving the field null.
                neutralButton = dialog.findViewById<View>(R.id.dialog_btn_neural) as Button
            }

            neutralButton?.let {
                it.text = text
                it.setOnClickListener {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL)
                    dialog.dismiss()
                }
                it.visibility = View.VISIBLE
            }

        }

        override fun setPositiveButton(textResId: Int, listener: DialogInterface.OnClickListener) {
            if (listener == null) return
            setPositiveButton(context.getString(textResId), listener)
        }

        override fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener) {
            if (listener == null) return

            if (positiveButton == null) {
                ++buttonCount
                positiveButton = dialog.findViewById(R.id.dialog_btn_ok)
            }

            positiveButton?.let {
                it.text = text
                it.setOnClickListener {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    dialog.dismiss()
                }
                it.visibility = View.VISIBLE
            }
        }

        override fun show() {
            WpLogger.i(tag, "SViewDialog is shown")
            val ret = dialog
            // With negative and positive set, the count is 2 and divider1 shows. With positive and
            // neutral, divider2 shows. A single button shows no divider, and no buttons hides
            // button_layout.
            when (buttonCount) {
                3 -> {
                    ret.findViewById<View>(R.id.divider1).visibility = View.VISIBLE
                    ret.findViewById<View>(R.id.divider2).visibility = View.VISIBLE
                }
                2 -> {

                    if (negativeButton?.visibility == View.VISIBLE) {
                        ret.findViewById<View>(R.id.divider1).visibility = View.VISIBLE
                    } else if (positiveButton?.visibility == View.VISIBLE) {
                        ret.findViewById<View>(R.id.divider2).visibility = View.VISIBLE
                    }

                }
                0 -> {
                    ret.findViewById<View>(R.id.button_layout).visibility = View.GONE
                }
            }
            // Window errors during show are logged and swallowed, so show returns normally even
            // when nothing appears.
            try {
                ret.show()
            } catch (e: IllegalStateException) {
                WpLogger.e(tag, e.message)
            } catch (e : WindowManager.BadTokenException) {
                WpLogger.e(tag, e.message)
            }
        }
}
