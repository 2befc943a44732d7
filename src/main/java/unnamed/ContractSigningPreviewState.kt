/*
 * Immutable screen state: document list load state plus a terms-visibility flag.
 */
package unnamed

import de.fenvovo.sdk.data.dto.DocumentDto

data class ContractSigningPreviewState (
    val documents: DataState<List<DocumentDto>>,
    val shouldShowTerms: Boolean
)
