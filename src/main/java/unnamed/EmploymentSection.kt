/*
 * Writes Employment, Profession and Industry elements in that fixed order, each only when its
 * source value is non-null. The DocumentWriter turns the employment and industry values into text.
 */
package unnamed

internal class EmploymentSection(
    private val employmentInfo: ProfessionInfo,
    private val professionInfo: ProfessionInfo,
    private val writer: DocumentWriter,
) : (ElementBuilder) -> Unit {
    /**
     * When all three values are null, no child elements are written at all.
     */
    override fun invoke(xml: ElementBuilder) {
        // Employment and industry come from the first info, profession from the second
        employmentInfo.employment?.let {
            xml.element("Employment", content = EmploymentValue(writer, it))
        }
        professionInfo.profession?.let {
            xml.element("Profession", content = ProfessionValue(it))
        }
        employmentInfo.industry?.let {
            xml.element("Industry", content = IndustryValue(writer, it))
        }
    }
}
