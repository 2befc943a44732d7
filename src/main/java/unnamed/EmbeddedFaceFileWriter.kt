/*
 * Writes a fixed relative face image path as the current element's text.
 */
package unnamed

object EmbeddedFaceFileWriter : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder) = with(builder) {
        text("EmbeddedData/face.jpg")
    }
}
