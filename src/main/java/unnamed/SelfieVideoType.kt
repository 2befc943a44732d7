/*
 * Writes the fixed document type text Selfie Video for the selfie video document.
 */
package unnamed

internal object SelfieVideoType : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value("Selfie Video")
}
