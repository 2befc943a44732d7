package unnamed

import de.fenvovo.sdk.data.dto.IdentificationDto

/**
 * The identification repository the step resolver reads: identifications come from the server
 * and are kept in the local store.
 */
class CompositeSource(
    private val remoteDataSource: IdentificationApi2,
    private val localDataSource: IdentificationStore
) {

    /**
     * Loads the identification from the server.
     */
    suspend fun getRemoteIdentification(identificationId: String): IdentificationDto =
        remoteDataSource.fetchIdentification(identificationId)

    /**
     * Stores the identification locally.
     */
    suspend fun insertIdentification(identification: IdentificationDto) =
        localDataSource.storeIdentification(identification)
}
