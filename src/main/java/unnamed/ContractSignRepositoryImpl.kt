/*
 * Implements IdentificationApi by forwarding each call to SignDocumentApi with subscription moved
 * to the io scheduler, so the network work runs off the calling thread.
 */
package unnamed

import de.fenvovo.identhub.qes.data.dto.TransactionAuthenticationNumber
import de.fenvovo.sdk.data.dto.IdentificationDto
import okhttp3.ResponseBody

class ContractSignRepositoryImpl(private val contractSignApi: SignDocumentApi): IdentificationApi {
    override fun fetchDocumentFile(documentId: String): AbstractSingle<t83<ResponseBody>> {
        return contractSignApi.getDocumentFile(documentId).subscribeOn(Schedulers.io())
    }

    override fun postAuthorize(identificationId: String): AbstractSingle<IdentificationDto> {
        return contractSignApi.postAuthorize(identificationId).subscribeOn(Schedulers.io())
    }

    override fun postConfirm(identificationId: String, tan: String): AbstractSingle<IdentificationDto> {
        // The plain tan string is wrapped in TransactionAuthenticationNumber before it is sent.
        return contractSignApi.postConfirm(identificationId, TransactionAuthenticationNumber(tan)).subscribeOn(Schedulers.io())
    }
}
