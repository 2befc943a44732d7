/*
 * Writes the taxpayer identification number unchanged as the element's text value.
 */
package unnamed

internal class TinValue(private val tin: String) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(tin)
}
