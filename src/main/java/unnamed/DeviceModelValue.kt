/*
 * Writes the stored model string unchanged as the current element's text value.
 */
package unnamed

internal class DeviceModelValue(private val model: String) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(model)
}
