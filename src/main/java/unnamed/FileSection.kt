/*
 * Describes one file: its Documents path, a fixed Front side and MP4 type, then latitude and
 * longitude if the document has a location.
 */
package unnamed

internal class FileSection(private val document: DocumentData) :
    (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) {
        xml.element("FileLocation", content = VideoPathValue(document))
        xml.element("Side", content = FileSideFront)
        xml.element("FileType", content = FileTypeMp4)

        // The location pair holds latitude first and longitude second; both elements are written
        // together or not at all.
        document.location?.let {
            xml.element("Latitude", content = LatitudeValue(it))
            xml.element("Longitude", content = LongitudeValue(it))
        }
    }
}
