/*
 * Holds a secondary document's type, dates and images, and validate checks them. It gathers one
 * CardValidationError for each failed rule rather than stopping at the first. A missing type, an
 * issue date not before the end of today, or missing, unpaired or invalid images each add an
 * error.
 */
package unnamed

import java.util.Calendar
import java.util.Date

data class SecondaryDocument @JvmOverloads constructor(
        var type: DocumentType? = null,
        var issueDate: Date? = null,
        var expirationDate: Date? = null,
        var images: List<DocumentData.DocumentImage>? = null
) : ErrorValidator<CardValidationError> {

    /**
     * Computed once at construction as 23:59:59 of that day, with the current milliseconds kept,
     * so an object kept past midnight still compares against its creation day.
     */
    private val endOfIssueDay = run {
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
        calendar.time
    }

    private fun hasType(): Boolean {
        return type != null
    }

    private fun isIssueDateValid(): Boolean {
        // A null issue date passes; a date at or after that instant fails.
        return issueDate?.before(endOfIssueDay) ?: true
    }

    private fun hasValidImages(): Boolean {
        // A null or empty list fails; otherwise the pairing must hold and each image's own
        // validate must return no errors.
        return images?.run {
            if (isNotEmpty() && areAngledImagesPaired(this)) {
                all { it.validate().isEmpty() }
            } else {
                false
            }
        } ?: false
    }

    override fun validate(): List<CardValidationError> {
        return mutableListOf<CardValidationError>().apply {
            if (!hasType()) {
                add(CardValidationError.INVALID_TYPE)
            }

            if (!isIssueDateValid()) {
                add(CardValidationError.INVALID_ISSUE_DATE)
            }

            if (!hasValidImages()) {
                add(CardValidationError.INVALID_IMAGES)
            }
        }
    }

    // false if an angled image comes first or follows a non-angled image of another side
    private fun areAngledImagesPaired(images: List<DocumentData.DocumentImage>): Boolean {
        // Predecessors are read from the images property, which is the list hasValidImages passes
        // in. For example, [front, front-angled, back-angled] passes because the last image
        // follows an angled one, while [front, back-angled] fails.
        return images.filterIndexedTo(mutableListOf()) { index, image ->
            image.isAngled && !(index > 0 && this.images!![index - 1].run {
                fileSide == image.fileSide || isAngled
            })
        }.isEmpty()
    }
}
