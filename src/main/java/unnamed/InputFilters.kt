/*
 * Supplies Android input filters that reject double quotes, reject emoji-like characters and cap
 * the text length, and each shows a toast when it changes the input. The filters share one
 * companion-held Toast, which showToastMessage cancels and replaces, so only the latest message
 * stays visible. The length filters leave trimming to InputFilter.LengthFilter and add the toast
 * only when it returns a replacement.
 */
package unnamed

import android.text.InputFilter
import android.text.Spanned
import android.widget.Toast
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import java.util.Formatter
import java.util.regex.Pattern

class InputFilters {

    companion object {
        private val TAG: String = javaClass.simpleName

        @JvmField
        var emojiFilter: InputFilter = InputFilter { source, start, end, dest, dstart, dend -> filterEmoji(source, start, end, dest, dstart, dend) }

        @JvmField
        var BlockInvalidFilter: InputFilter = InputFilter { source, start, end, dest, dstart, dend -> filterBlockInvalid(source, start, end, dest, dstart, dend) }

        /**
         * Holds the last toast shown so the next call can cancel it; every filter here shares it.
         */
        private var toast: Toast? = null

        @Suppress("UNUSED_PARAMETER")
        private fun filterBlockInvalid(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            if (source == null) return null

            // A null return keeps the typed text, and a non-null one replaces it; for example, the
            // source a"b fails the whole-string match and becomes ab.
            if (!Pattern.matches("[^\"]*", source.toString())) {
                // invalid character toast
                showToastMessage(2)
                var result = source.toString().replace(Regex("[\"]"), "")

                // When the stripped text equals the field's whole current content, an empty string
                // is inserted instead.
                if (dest != null && result == dest.toString()) {
                    result = ""
                }
                return result
            }
            return null
        }

        @Suppress("UNUSED_PARAMETER")
        private fun filterEmoji(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {

            // Each UTF-16 unit in start until end is checked, so any surrogate half or
            // OTHER_SYMBOL character rejects the whole insertion by returning an empty string.
            for (i in start until end) {
                val type = Character.getType(source[i])
                if (type == Character.SURROGATE.toInt() ||
                        type == Character.OTHER_SYMBOL.toInt()) {
                    // invalid character toast
                    showToastMessage(2)
                    return ""
                }
            }
            return null
        }

        fun showToastMessage(type: Int, vararg maxLength: Int) {
            // Type 1 formats the max-length message with the first vararg, or 0 when none is
            // given; 2 is invalid character and 3 is changes saved; any other type logs and
            // returns, leaving the current toast untouched.
            val toastMessage: String = when (type) {

                2 -> MediatorHolder.getApplication().getString(R.string.invalid_character_entered)
                1 -> {
                    val formatter = Formatter()
                    formatter.format(MediatorHolder.getApplication().getString(R.string.reg_myinfo_max_number_of_char), if (maxLength.isNotEmpty()) maxLength[0] else 0)
                    formatter.toString()
                }

                3 -> MediatorHolder.getApplication().getString(R.string.reg_myinfo_changes_saved)

                else -> {
                    WpLogger.logDebug(TAG, "Invalid toast type : $type")
                    return
                }
            }

            val ctx = MediatorHolder.getApplicationContext()
            // Cancelling the previous toast first means repeated rejections replace the message
            // instead of queuing several.
            if (toast != null) {
                toast!!.cancel()
                toast = null
            }
            toast = Toast.makeText(ctx, toastMessage, Toast.LENGTH_SHORT)
            toast!!.setText(toastMessage)
            toast!!.show()
        }

        @JvmStatic
        fun getLengthFilter(maxLength: Int): InputFilter {
            return ToastLengthFilter(maxLength)
        }

        @JvmStatic
        fun getLengthFilterPrefix(maxLength: Int, _prefixLength: Int): InputFilter {
            // The prefix is clamped below maxLength so the count in the toast stays at least 1;
            // for example, maxLength 10 with prefix 12 gives prefix 9 and a toast of 1, while
            // prefix 3 gives 7.
            val prefixLength = if (maxLength <= _prefixLength) maxLength - 1 else _prefixLength
            return ToastLengthPrefixFilter(maxLength, prefixLength)
        }

        internal class ToastLengthFilter(private val maxLength: Int) : InputFilter.LengthFilter(maxLength) {
            override fun filter(source: CharSequence, start: Int, end: Int,
                                dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                // LengthFilter returns null when the input fits and a shortened or empty
                // replacement otherwise, so the toast appears only when characters were dropped.
                val result = super.filter(source, start, end, dest, dstart, dend)
                if (result != null) {
                    // max number of characters toast
                    showToastMessage(1, maxLength)
                }
                return result
            }
        }

        internal class ToastLengthPrefixFilter(private val maxLength: Int, private val prefixLength: Int) : InputFilter.LengthFilter(maxLength) {
            override fun filter(source: CharSequence, start: Int, end: Int,
                                dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                val result = super.filter(source, start, end, dest, dstart, dend)
                if (result != null) {
                    // max number of characters toast
                    showToastMessage(1, maxLength - prefixLength)
                }
                return result
            }
        }
    }
}
