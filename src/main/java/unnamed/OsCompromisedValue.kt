/*
 * Writes the device's osCompromised flag as the lowercase string true or false.
 */
package unnamed

internal class OsCompromisedValue(private val deviceMetadata: DeviceMetadata) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) =
        xml.value(if (deviceMetadata.osCompromised) "true" else "false")
}
