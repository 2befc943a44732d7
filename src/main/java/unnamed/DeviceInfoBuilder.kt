/*
 * Writes device details as child elements of the given builder. Language, region and model come
 * first, then optional IP address and coordinates, then the OS and SDK fields and an optional
 * analytics id.
 */
package unnamed

class DeviceInfoBuilder(
    private val deviceMetadata: DeviceMetadata,
    private val analyticsId: String?,
) : (ElementBuilder) -> Unit {
    override fun invoke(builder: ElementBuilder) {
        with(builder) {
            with(deviceMetadata) {
                element("Language") { value(language) }
                element("Region") { value(region) }
                element("Model") { value(model) }
                ipAddress?.let { address -> element("IpAddress") { value(address) } }

                // Location is destructured into latitude and longitude, so both elements appear
                // together, or neither does when location is null.
                location?.let { (latitude, longitude) ->
                    element("Latitude") { value(latitude.toString()) }
                    element("Longitude") { value(longitude.toString()) }
                }

                element("OsVersion") { value(osVersion) }
                element("OsCompromised") { value(osCompromised) }
                element("SdkVersion") { value(sdkVersion) }
                // No AnalyticsID element is written when no id was supplied.
                if (analyticsId != null) {
                    element("AnalyticsID") { value(analyticsId) }
                }
            }
        }
    }
}
