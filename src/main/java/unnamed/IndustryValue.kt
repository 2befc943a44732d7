/*
 * Writes the industry code as element text, using the DocumentWriter's industryText lookup.
 */
package unnamed

internal class IndustryValue(
    private val writer: DocumentWriter,
    private val industry: IndustryCode,
) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(writer.industryText(industry))
}
