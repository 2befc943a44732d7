/*
 * Writes a constant empty value, so the USTIN element is present but carries no text.
 */
package unnamed

internal object UsTinEmptyValue : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value("")
}
