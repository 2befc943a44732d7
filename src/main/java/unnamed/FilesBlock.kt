/*
 * Writes one File element per document image, holding a path built from the image uuid, the side
 * name from the DocumentWriter, a fixed JPG type and, if present, coordinates.
 */
package unnamed

/**
 * Block for File element.
 */
class FilesBlock(private val document: Document, private val writer: DocumentWriter) : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder): Unit = with(builder) {
        // A null image list writes no File elements.
        document.images?.forEach { image ->
            element("File") {
                element("FileLocation") {
                    text("Documents/${image.uuid}.jpg")
                }
                element("Side") {
                    text(writer.sideName(image.fileSide!!))
                }
                element("FileType") {
                    text("JPG")
                }
                // Latitude takes the pair's first value and longitude its second; both are left
                // out together when location is null.
                image.location?.let { location ->
                    element("Latitude") {
                        text(location.first.toString())
                    }
                    element("Longitude") {
                        text(location.second.toString())
                    }
                }
            }
        }
    }
}
