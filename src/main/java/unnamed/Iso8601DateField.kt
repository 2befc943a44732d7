package unnamed

import java.util.Date

/**
 * An XML text field which represents milliseconds from the epoch date as an extended ISO 8601 string.
 */
class Iso8601DateField(
    private val writer: DocumentWriter,
    private val date: Long,
) : (ElementBuilder) -> Unit {
    override fun invoke(builder: ElementBuilder) {
        // date is epoch milliseconds, e.g. 0 is 1970-01-01T00:00:00 UTC, shown in the format's
        // zone.
        builder.value(writer.iso8601ExtendedFormat.format(Date(date)))
    }
}
