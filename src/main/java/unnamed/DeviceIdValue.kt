/*
 * Writes the stored device id string unchanged as the element's text value.
 */
package unnamed

internal class DeviceIdValue(private val id: String) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(id)
}
