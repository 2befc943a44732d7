/*
 * Wraps the document's single file description in exactly one File element.
 */
package unnamed

internal class FilesSection(private val document: DocumentData) :
    (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) {
        xml.element("File", content = FileSection(document))
    }
}
