/*
 * Builds the elements for a document's video: the type Document Video, one front MP4 file named by
 * videoUUID with optional coordinates, and a timestamp from the first image of a separate image
 * document.
 */
package unnamed

import java.util.Date

class VideoSectionBuilder(
    private val imageDocument: Document,
    private val document: Document,
    private val writer: DocumentWriter
) : (ElementBuilder) -> Unit {

    override fun invoke(builder: ElementBuilder) {
        with(builder) {
            "DocumentType" {
                +"Document Video"
            }
            // This throws if images is null or empty, before any Files element is written.
            val image = imageDocument.images!![0]
            "Files" {
                "File" {
                    "FileLocation" {
                        +"Documents/${document.videoUUID}.mp4"
                    }
                    "Side" {
                        +"Front"
                    }
                    "FileType" {
                        +"MP4"
                    }
                    document.videoRecording?.location?.let { location ->
                        "Latitude" {
                            +location.first.toString()
                        }
                        "Longitude" {
                            +location.second.toString()
                        }
                    }
                }
            }
            // A null timestamp omits TimeStamp; otherwise the value is converted to Long as epoch
            // milliseconds.
            image.timestamp
                ?.toLong()
                ?.let { timestamp ->
                    "TimeStamp" {
                        +writer.iso8601ExtendedFormat.format(Date(timestamp))
                    }
                }
        }
    }
}
