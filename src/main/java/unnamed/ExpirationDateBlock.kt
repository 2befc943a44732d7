/*
 * Writes the given date as text, rendered by the SimpleDateFormat the caller passes in.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Formatting common date using format provided.
 */
class ExpirationDateBlock(private val format: SimpleDateFormat, private val date: Date) : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder) = with(builder) {
        text(format.format(date))
    }
}
