/*
 * Emits a single File element describing an image as a front-side JPG stored under Documents and
 * named by the image's uuid.
 */
package unnamed

class DocumentFilesSection(
    private val imageFile: DocumentData.ImageFile
) : (ElementBuilder) -> Unit {

    override fun invoke(builder: ElementBuilder) {
        with(builder) { "File" {
            "FileLocation" {
                +"Documents/${imageFile.uuid}.jpg"
            }
            "Side" {
                +"Front"
            }
            "FileType" {
                +"JPG"
            }
            // Latitude and Longitude appear only when both the video recording and its location
            // are non-null; the pair's first value goes into Latitude.
            imageFile.videoRecording?.location?.let { location ->
                "Latitude" {
                    +location.first.toString()
                }
                "Longitude" {
                    +location.second.toString()
                }
            }
        }}
    }
}
