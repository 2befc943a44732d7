/*
 * Implements IdentificationApi2 by passing both the suspending fetch and the SingleResult lookup,
 * unchanged, to the wrapped IdentificationApi. It adds no logic of its own.
 */
package unnamed

import de.fenvovo.sdk.data.dto.IdentificationDto

class IdentificationApiDelegate(
    private val identificationApi: IdentificationApi
) : IdentificationApi2 {
    override suspend fun fetchIdentification(identificationId: String): IdentificationDto {
        return identificationApi.fetchIdentification(identificationId)
    }

    override fun getIdentification(identificationId: String): SingleResult<IdentificationDto> {
        return identificationApi.getIdentification(identificationId)
    }

}
