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
    fun postConfirm(identificationId: String, tan: String): ko3<IdentificationDto>

    /**
     * Post authorize
     *
     * @param identificationId
     */
    fun postAuthorize(identificationId: String): ko3<IdentificationDto>

    /**
     * Fetch document file
     *
     * @param documentId
     */
    fun fetchDocumentFile(documentId: String): ko3<ApiResponse<ResponseBody>>
}
