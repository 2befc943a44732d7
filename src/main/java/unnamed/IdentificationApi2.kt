/*
 * Loads an identification by id, either as an AbstractSingle or through a suspending call.
 */
package unnamed

import de.fenvovo.sdk.data.dto.IdentificationDto

interface IdentificationApi2 {
    fun getIdentification(
            identificationId: String
    ): AbstractSingle<IdentificationDto>

    suspend fun fetchIdentification(
            identificationId: String
    ): IdentificationDto
}
