/*
 * Implements PersonDataSource by forwarding each request straight to the injected PersonDataApi.
 */
package unnamed

import de.fenvovo.sdk.data.dto.PersonDataDto

class PersonDataRepository(
    private val personDataApi: PersonDataApi,
) : PersonDataSource {

    override suspend fun getPersonData(identificationId: String): PersonDataDto {
        return personDataApi.getPersonData(identificationId)
    }
}
