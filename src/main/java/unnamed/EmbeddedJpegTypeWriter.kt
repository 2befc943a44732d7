/*
 * Writes the fixed file type text JPG into the current element.
 */
package unnamed

object EmbeddedJpegTypeWriter : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder) = with(builder) {
        text("JPG")
    }
}
