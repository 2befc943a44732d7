/*
 * Builds the elements describing one document by handing each part to a block builder that
 * receives the current nested builder. Each optional element is skipped when its source value is
 * null. NFC data adds MRZ, data groups and an encoded face file. The timestamp comes from a
 * separate image document rather than from the document itself.
 */
package unnamed

import java.util.Date

class DocumentSectionBuilder(
    private val document: Document,
    private val writer: DocumentWriter,
    private val imageDocument: Document
) : (ElementBuilder) -> Unit {

    override fun invoke(builder: ElementBuilder) {
        with(builder) {
            "DocumentType" { DocumentTypeBlock(writer, document)(this) }
            document.number?.let { "DocumentNumber" { DocumentNumberBlock(it)(this) } }
            "Files" { FilesBlock(document, writer)(this) }

            val dateWriter = writer.dateFormat
            document.issueDate?.let { "IssueDate" { FormattedDateWriter(dateWriter, it)(this) } }
            document.expirationDate?.let { "ExpirationDate" { ExpirationDateBlock(dateWriter, it)(this) } }

            document.nfc?.let { nfc ->
                "EmbeddedData" {
                    "MRZ" { MrzBlock(nfc)(this) }
                    // NfcDataGroups is omitted when the map is empty.
                    nfc.dataGroups.takeIf(Map<*, *>::isNotEmpty)?.let { "NfcDataGroups" { NfcDataGroupsBlock(it)(this) } }
                    if (nfc.image != null) {
                        "EncodedFace" {
                            "Files" {
                                "File" {
                                    "FileLocation" { EmbeddedFaceFileWriter(this) }
                                    "FileType" { EmbeddedJpegTypeWriter(this) }
                                    nfc.location?.let { location ->
                                        "Latitude" { EmbeddedLatitudeWriter(location)(this) }
                                        "Longitude" { EmbeddedLongitudeWriter(location)(this) }
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // This requires imageDocument.images to be non-null with at least one entry, or it
            // throws. The first image's timestamp is read as epoch milliseconds.
            imageDocument.images!![0].timestamp
                ?.toLong()
                ?.let { timestamp ->
                    "TimeStamp" {
                        +writer.iso8601ExtendedFormat.format(Date(timestamp))
                    }
                }
        }
    }
}
