/*
 * Writes a secondary document's type as element text, using the writer's label.
 */
package unnamed

class DocumentTypeField(
    private val writer: DocumentWriter,
    private val secondary: SecondaryDocument,
) : (ElementBuilder) -> Unit {
    override fun invoke(builder: ElementBuilder) {
        // The !! throws when the type is null.
        builder.value(writer.typeLabel(secondary.type!!))
    }
}
