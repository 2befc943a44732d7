/*
 * Suspending source that fetches the initialization data and the initialization info as two
 * separate DTOs.
 */
package unnamed

import de.fenvovo.sdk.data.dto.InitializationDto
import de.fenvovo.sdk.data.dto.InitializationInfoDto

interface InitializationSource {
    suspend fun fetchInitialization(): InitializationDto
    suspend fun fetchInitializationInfo(): InitializationInfoDto
}
