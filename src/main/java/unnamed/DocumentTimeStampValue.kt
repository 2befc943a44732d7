/*
 * Writes a millisecond timestamp as text, using the writer's iso8601ExtendedFormat formatter
 * inside a builder block.
 */
package unnamed

import java.util.Date

class DocumentTimeStampValue(
    private val writer: DocumentWriter,
    private val timestampMillis: Long
) : (ElementBuilder) -> Unit {

    override fun invoke(builder: ElementBuilder) {
        with(builder) {
            +writer.iso8601ExtendedFormat.format(Date(timestampMillis))
        }
    }
}
