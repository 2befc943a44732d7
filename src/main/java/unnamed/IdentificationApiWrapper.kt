/*
 * Adapts the wrapped api to the interface it implements. Both suspending create calls are
 * forwarded unchanged and return the api's result.
 */
package unnamed

import de.fenvovo.sdk.data.dto.IdentificationDto

class IdentificationApiWrapper(
    val api: IdentificationApi
): FourthlineIdentificationApi {
    override suspend fun createFourthlineIdentification(): IdentificationDto {
        return api.createFourthlineIdentification()
    }

    override suspend fun createFourthlineSigningIdentification(): IdentificationDto {
        return api.createFourthlineSigningIdentification()
    }
}
