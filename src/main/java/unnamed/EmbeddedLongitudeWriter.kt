/*
 * Writes the second value of the location pair as the current element's text.
 */
package unnamed

class EmbeddedLongitudeWriter(private val location: Pair<Double, Double>) : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder) = with(builder) {
        text(location.second.toString())
    }
}
