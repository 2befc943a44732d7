/*
 * Storage contract for an IdentificationDto, offering Rx Single and Completable calls alongside
 * suspend functions to read and store it.
 */
package unnamed

import de.fenvovo.sdk.data.dto.IdentificationDto

interface IdentificationStore {
    fun obtainIdentificationDto(): Single<IdentificationDto>
    suspend fun getIdentification(): IdentificationDto
    suspend fun storeIdentification(identification: IdentificationDto)
    fun deleteIdentification(): Completable
    fun saveIdentification(identificationDto: IdentificationDto): Completable
}
