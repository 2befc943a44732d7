/*
 * Declares HTTP endpoints for authorizing and confirming document signing for an identification,
 * and for downloading a signed document, each returned as a Single.
 */
package unnamed

import de.fenvovo.identhub.qes.data.dto.TransactionAuthenticationNumber
import de.fenvovo.sdk.data.dto.IdentificationDto

import okhttp3.ResponseBody

interface SignDocumentApi {

    @POST("sign_documents/{identification_uid}/authorize")
    fun postAuthorize(@Path("identification_uid") identificationId: String): Single<IdentificationDto>

    /**
     * The transaction authentication number goes in the request body, while the id fills the path
     * placeholder.
     */
    @POST("sign_documents/{identification_uid}/confirm")
    fun postConfirm(@Path("identification_uid") identificationId: String, @Body tan: TransactionAuthenticationNumber): Single<IdentificationDto>

    @GET("sign_documents/{document_uid}/download")
    fun getDocumentFile(@Path("document_uid") documentId: String): Single<Notification2<ResponseBody>>
}
