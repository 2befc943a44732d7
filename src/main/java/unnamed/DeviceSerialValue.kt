/*
 * Writes the stored serial string unchanged as the current element's text value.
 */
package unnamed

internal class DeviceSerialValue(private val serial: String) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(serial)
}
