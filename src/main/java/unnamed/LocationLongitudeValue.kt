/*
 * Writes the pair's second component, the longitude, with Double.toString, e.g. 13.4.
 */
package unnamed

internal class LocationLongitudeValue(private val location: Pair<Double, Double>) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(location.second.toString())
}
