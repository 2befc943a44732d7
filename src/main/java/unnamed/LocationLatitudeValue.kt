/*
 * Writes the pair's first component, the latitude, with Double.toString, e.g. 52.5.
 */
package unnamed

internal class LocationLatitudeValue(private val location: Pair<Double, Double>) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value(location.first.toString())
}
