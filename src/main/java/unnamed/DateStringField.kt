package unnamed

import java.text.SimpleDateFormat
import java.util.Date

/**
 * An XML text field which writes a [date] in [SimpleDateFormat] using the provided [format].
 */
class DateStringField(
    private val format: SimpleDateFormat,
    private val date: Date,
) : (ElementBuilder) -> Unit {
    override fun invoke(builder: ElementBuilder) {
        // SimpleDateFormat is not thread-safe, so a shared format must not be used concurrently.
        builder.value(format.format(date))
    }
}
