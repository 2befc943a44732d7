/*
 * Implements IdentificationRepository by passing each call straight to one of two sources.
 * authorize, confirmToken and fetchDocumentFile go to the IdentificationApi, and
 * getIdentification, save and deleteAll go to the IdentificationStore. No method combines the two,
 * so storing a DTO returned by authorize or confirmToken is up to the caller through save.
 */
package unnamed

import de.fenvovo.sdk.data.dto.IdentificationDto

import okhttp3.ResponseBody

class IdentificationRepositoryImpl(
    private val contractSignNetworkDataSource: IdentificationApi,
    private val identificationLocalDataSource: IdentificationStore
) : IdentificationRepository {

    override fun authorize(identificationId: String): Single<IdentificationDto> {
        return contractSignNetworkDataSource.postAuthorize(identificationId)
    }

    override fun confirmToken(identificationId: String, token: String): Single<IdentificationDto> {
        return contractSignNetworkDataSource.postConfirm(identificationId, token)
    }

    /**
     * Clears only the locally stored identification; nothing is sent to the network.
     */
    override fun deleteAll(): Completable {
        return identificationLocalDataSource.deleteIdentification()
    }

    override fun fetchDocumentFile(documentId: String): Single<ApiResponse<ResponseBody>> {
        return contractSignNetworkDataSource.fetchDocumentFile(documentId)
    }

    override fun getIdentification(): Single<IdentificationDto> {
        return identificationLocalDataSource.obtainIdentificationDto()
    }

    override fun save(identificationDto: IdentificationDto): Completable {
        return identificationLocalDataSource.saveIdentification(identificationDto)
    }
}
