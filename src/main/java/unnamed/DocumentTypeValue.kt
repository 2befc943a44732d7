/*
 * Writes the fixed text Selfie into the current element.
 */
package unnamed

object DocumentTypeValue : (ElementBuilder) -> Unit {
    override fun invoke(builder: ElementBuilder) {
        with(builder) { +"Selfie" }
    }
}
