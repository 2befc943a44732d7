/*
 * Holds the optional terms to show and a signal for their acceptance.
 */
package unnamed

import de.fenvovo.sdk.fourthline.data.dto.TermsAndConditions

internal data class TermsAndConditionsState(
    val namirialTerms: TermsAndConditions?,
    val acceptState: Signal<Unit>
)
