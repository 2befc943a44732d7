package unnamed

/**
 * Text block for the document type.
 */
class DocumentTypeBlock(private val writer: DocumentWriter, private val document: Document) : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder) = with(builder) {
        // Document type must be set; a null type throws NullPointerException.
        text(writer.typeName(document.type!!))
    }
}
