/*
 * Writes the profession string unchanged as the current element's text value.
 */
package unnamed

internal class ProfessionValue(private val profession: String) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(profession)
}
