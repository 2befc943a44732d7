package unnamed

import java.text.SimpleDateFormat
import java.util.Date

/**
 * An XML text field which writes a [date] in [SimpleDateFormat] using the provided [format].
 */
class DateTextField(
    private val format: SimpleDateFormat,
    private val date: Date,
) : (ElementBuilder) -> Unit {
    override fun invoke(builder: ElementBuilder) {
        // Output follows the format's own pattern and time zone, and SimpleDateFormat is not
        // thread-safe.
        builder.value(format.format(date))
    }
}
