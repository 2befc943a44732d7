/*
 * Holds a document number as given and as cleaned, plus its checksum and position.
 */
package unnamed

data class ParsedDocumentNumber(
    val rawDocumentNumber: String,
    val cleanedDocumentNumber: String,
    val documentNumberChecksum: String,
    val documentNumberChecksumIndex: Int
)
