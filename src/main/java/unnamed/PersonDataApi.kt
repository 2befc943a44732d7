/*
 * Declares one suspending GET that fetches person data for an identification, with the id
 * substituted into the path.
 */
package unnamed

import de.fenvovo.sdk.data.dto.PersonDataDto

internal interface PersonDataApi {

    @HttpGet("/identifications/{identification_uid}/person_data")
    suspend fun getPersonData(
        @PathParam("identification_uid") identificationId: String
    ): PersonDataDto
}
