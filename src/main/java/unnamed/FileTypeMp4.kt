/*
 * Writes the fixed file type MP4, which matches the .mp4 suffix in VideoPathValue.
 */
package unnamed

internal object FileTypeMp4 : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value("MP4")
}
