/*
 * Renders the date through the supplied SimpleDateFormat and writes the result as element text.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Formatting common date using format provided.
 */
class FormattedDateWriter(private val format: SimpleDateFormat, private val date: Date) : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder) = with(builder) {
        text(format.format(date))
    }
}
