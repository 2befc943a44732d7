/*
 * Writes one DocumentToSign element per signable document, in list order; an empty list writes
 * nothing.
 */
package unnamed

class DocumentsToSignBuilder(
    private val documents: List<SignableDocument>,
) : (ElementBuilder) -> Unit {
    override fun invoke(builder: ElementBuilder) {
        documents.forEach { document: SignableDocument ->
            builder.element("DocumentToSign") {
                element("Id") { value(document.id.toString()) }
                // The path is built from the id; for example, id 7 gives DocumentsToSign/7.pdf.
                element("FileLocation") { value("DocumentsToSign/${document.id}.pdf") }
                element("FileType") { value("PDF") }
            }
        }
    }
}
