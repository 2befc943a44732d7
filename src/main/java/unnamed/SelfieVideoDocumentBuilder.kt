/*
 * Builds a selfie video document with the DocumentType Selfie Video, a Files section holding one
 * MP4 file, and then a TimeStamp if one is set.
 */
package unnamed

internal class SelfieVideoDocumentBuilder(
    private val document: DocumentData,
    private val writer: DocumentWriter,
) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) {
        xml.element("DocumentType", content = SelfieVideoType)
        xml.element("Files", content = FilesSection(document))
        val timestamp = document.timestamp
        // The timestamp is in epoch milliseconds and TimeStampValue formats it; a null value skips
        // the element.
        if (timestamp != null) {
            xml.element("TimeStamp", content = TimeStampValue(writer, timestamp))
        }
    }
}
