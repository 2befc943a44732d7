/*
 * Declares two suspending calls keyed by an entity string: one accepts terms with a body, and the
 * other returns TermsAndConditions for a language code.
 */
package unnamed

import de.fenvovo.sdk.fourthline.data.dto.AcceptTermsBody
import de.fenvovo.sdk.fourthline.data.dto.TermsAndConditions

internal interface TermsApi {
    @lk2("/terms_and_conditions/{entity}/accept")
    suspend fun acceptTerms(
        @tl2("entity") entity: String,
        @pr acceptTermsBody: AcceptTermsBody
    )

    @ty0("/terms_and_conditions/{entity}/latest")
    suspend fun getTermsAndConditions(
        @tl2("entity") entity: String,
        @nx2("language") languageCode: String
    ): TermsAndConditions
}
