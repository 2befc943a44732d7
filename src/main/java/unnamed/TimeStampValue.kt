/*
 * Wraps epoch milliseconds in a Date, formats it with the writer's ISO 8601 extended formatter,
 * and writes the resulting string.
 */
package unnamed

import java.util.Date

internal class TimeStampValue(
    private val writer: DocumentWriter,
    private val date: Long,
) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) {
        xml.value(writer.iso8601ExtendedFormat.format(Date(date)))
    }
}
