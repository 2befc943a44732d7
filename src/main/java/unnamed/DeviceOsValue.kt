/*
 * Writes the stored OS string unchanged as the current element's text value.
 */
package unnamed

internal class DeviceOsValue(private val os: String) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(os)
}
