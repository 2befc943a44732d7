/*
 * Outcome of a document step: the applied document, or a failure message.
 */
package unnamed

import de.fenvovo.sdk.fourthline.data.dto.AppliedDocument

sealed class DocumentResult {
    data class Success(val docType: AppliedDocument) : DocumentResult()

    data class Failed(val message: String) : DocumentResult()
}
