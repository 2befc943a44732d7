/*
 * Validates an identity document and returns every broken rule as a list, in a fixed order: type,
 * number, issue date, images, NFC, then video length and location. An empty list means the
 * document is valid.
 */
package unnamed

import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * videoUUID is a constructor property, so it counts in equals; two documents with the same fields
 * but default UUIDs are unequal.
 */
data class Document @JvmOverloads constructor(
    var type: DocumentType? = null,
    var number: String? = null,
    var issueDate: Date? = null,
    var expirationDate: Date? = null,
    var images: List<DocumentImage>? = null,
    var nfc: NfcData? = null,
    var videoRecording: VideoRecording? = null,
    internal val videoUUID: UUID = UUID.randomUUID()
) : ErrorValidator<DocumentValidationError> {

    internal var videoValidator: VideoRecordingValidator = VideoRecordingChecker()

    /**
     * A null or empty image list is invalid, and every image must also validate without errors.
     */
    private fun areImagesValid() = images?.run {
        isNotEmpty() && hasOnlyPairedAngledImages() && all { it.validate().isEmpty() }
    } ?: false

    override fun validate() = mutableListOf<DocumentValidationError>().apply {
        if (!isTypeValid())
            add(DocumentValidationError.INVALID_TYPE)
        if (!hasValidNumber())
            add(DocumentValidationError.INVALID_NUMBER)
        if (!isIssueDateValid())
            add(DocumentValidationError.INVALID_ISSUE_DATE)
        if (!areImagesValid()) {
            add(DocumentValidationError.INVALID_IMAGES)
        }
        if (!isNfcValid()) {
            add(DocumentValidationError.INVALID_NFC_ATTACHMENT)
        }
        // Both video checks run only when a recording is attached.
        videoRecording?.let {
            if (!videoValidator.isDurationConsistent(it)) {
                add(DocumentValidationError.INVALID_VIDEO_LENGTH)
            }
        }
        videoRecording?.let {
            if (!videoValidator.isLocationValid(it)) {
                add(DocumentValidationError.INVALID_VIDEO_LOCATION)
            }
        }
    }

    /**
     * "12345" fails on length, a 16-character number passes, and six spaces fail as blank.
     */
    private fun isNumberValid(number: String) = number.isNotBlank() && number.length in 6..16

    private fun List<DocumentImage>.hasOnlyPairedAngledImages() = filterIndexed { index, image ->
        image.isAngled && when {
            index > 0 -> get(index - 1).run {
                // Check there is no other file on the same side.
                fileSide != image.fileSide && !isAngled
            }
            else -> true
        }
    }.none()

    /**
     * Computed once at construction with the current milliseconds, so the cutoff stays at that
     * day's 23:59:59 even if the object outlives midnight.
     */
    private val endOfToday = Calendar.getInstance().apply { // Get the last second of the day.
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
    }.time

    /**
     * A missing date passes; one later today passes, one tomorrow fails.
     */
    private fun isIssueDateValid() = issueDate?.before(endOfToday) ?: true
    private fun isNfcValid() = nfc?.validate()?.isEmpty() ?: true
    private fun hasValidNumber() = number?.run { isNumberValid(this) } ?: false
    private fun isTypeValid() = type?.run {
        // These document types are not accepted here.
        this !== DocumentType.PROOF_OF_ADDRESS && this !== DocumentType.TIN_REFERENCE_DOCUMENT
    } ?: false
}
