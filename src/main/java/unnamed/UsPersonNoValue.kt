/*
 * Writes the constant No, which TaxationSection uses for every USPerson element.
 */
package unnamed

internal object UsPersonNoValue : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value("No")
}
