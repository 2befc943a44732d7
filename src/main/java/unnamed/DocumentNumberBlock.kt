package unnamed

/**
 * Text block for the document number.
 */
class DocumentNumberBlock(private val number: String) : (ElementBuilder.() -> Unit) {
    override fun invoke(builder: ElementBuilder) = with(builder) {
        // The number is written verbatim, with no trimming or formatting.
        text(number)
    }
}
