/*
 * Writes the text that the DocumentWriter returns for this employment status as the element value.
 */
package unnamed

internal class EmploymentValue(
    private val writer: DocumentWriter,
    private val employment: EmploymentStatus,
) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(writer.employmentText(employment))
}
