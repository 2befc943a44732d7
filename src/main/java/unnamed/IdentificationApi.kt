package unnamed

import de.fenvovo.sdk.data.dto.IdentificationDto
import okhttp3.ResponseBody

/**
 * Identification API
 */
interface IdentificationApi {
    /**
     * Post confirm
     *
     * @param identificationId
     * @param tan
     */
    fun postConfirm(identificationId: String, tan: String): AbstractSingle<IdentificationDto>

    /**
     * Post authorize
     *
     * @param identificationId
     */
    fun postAuthorize(identificationId: String): AbstractSingle<IdentificationDto>

    /**
     * Fetch document file
     *
     * @param documentId
     */
    fun fetchDocumentFile(documentId: String): AbstractSingle<ApiResponse<ResponseBody>>
}
