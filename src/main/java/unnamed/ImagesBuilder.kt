/*
 * Writes one File element per image of a secondary document, giving its JPG path, side and
 * optional coordinates. Null images write nothing.
 */
package unnamed

class ImagesBuilder(
    private val secondary: SecondaryDocument,
    private val writer: DocumentWriter,
) : (ElementBuilder) -> Unit {
    override fun invoke(builder: ElementBuilder) {
        secondary.images?.forEach { image ->
            builder.element("File") {
                element("FileLocation") { value("Documents/${image.uuid}.jpg") }
                // The !! throws when an image has no fileSide.
                element("Side") { value(writer.sideLabel(image.fileSide!!)) }
                element("FileType") { value("JPG") }

                // Both coordinates are written only when the location is present.
                image.location?.let { (latitude, longitude) ->
                    element("Latitude") { value(latitude.toString()) }
                    element("Longitude") { value(longitude.toString()) }
                }
            }
        }
    }
}
