/*
 * Holds an identification id and a next-step value, both nullable.
 */
package unnamed

data class UploadResultOutcome (
        val identificationId: String?,
        val nextStep: String?)
