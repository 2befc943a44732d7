/*
 * Writes the stored device name unchanged as the current element's text value.
 */
package unnamed

internal class DeviceNameValue(private val name: String) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(name)
}
