/*
 * Writes the stored brand string unchanged as the current element's text value.
 */
package unnamed

internal class DeviceBrandValue(private val brand: String) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(brand)
}
