/*
 * Builds the file path from Documents/, the document's videoUUID, and the .mp4 suffix.
 */
package unnamed

internal class VideoPathValue(private val document: DocumentData) : (ElementBuilder) -> Unit {
    override fun invoke(xml: ElementBuilder) = xml.value("Documents/${document.videoUUID}.mp4")
}
