/*
 * Fills a document element with a DocumentType, then a Files section, then a TimeStamp if the
 * document has one, always in that order.
 */
package unnamed

internal class DocumentMetadataBuilder(
    private val document: DocumentData,
    private val writer: DocumentWriter,
) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) {
        xml.element("DocumentType", content = DocumentTypeValue)
        xml.element("Files", content = DocumentFilesSection(document))
        val timestamp = document.timestamp
        // A null timestamp leaves out the TimeStamp element entirely instead of writing an empty
        // one.
        if (timestamp != null) {
            xml.element("TimeStamp", content = DocumentTimeStampValue(writer, timestamp))
        }
    }
}
