/*
 * Lists validation failures for a document's type, number, issue date, images, NFC attachment and
 * video.
 */
package unnamed

internal enum class DocumentValidationError2 {
    INVALID_TYPE,
    INVALID_NUMBER,
    INVALID_ISSUE_DATE,
    INVALID_IMAGES,
    INVALID_NFC_ATTACHMENT,
    INVALID_VIDEO_LENGTH,
    INVALID_VIDEO_LOCATION
}
