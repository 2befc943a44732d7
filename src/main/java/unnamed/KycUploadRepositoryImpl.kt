/*
 * Uploads a file for one identification by building a relative path from the identification id and
 * passing the file's part to the upload API, which returns a single result.
 */
package unnamed

import de.fenvovo.sdk.fourthline.data.dto.KycUploadResponseDto
import java.io.File
import java.net.URI

class KycUploadRepositoryImpl(
    private val kycUploadApi: KycUploadApi
) : KycUploadRepository {
    override fun uploadKYC(identificationId: String, fileUri: URI): AbstractSingle<KycUploadResponseDto> {
        // For id "abc" the url is "/fourthline_identification/abc/data".
        val url = FOURTH_LINE_PATH + identificationId + VIDEO_ID_PATH
        // File(URI) accepts only an absolute file: URI and throws IllegalArgumentException for any
        // other.
        val file = File(fileUri)
        val contents = FilePartUtils.getPartFile(file)
        return kycUploadApi.uploadKYC(
            url,
            contents
        )
    }

    companion object {
        private const val FOURTH_LINE_PATH = "/fourthline_identification/"
        private const val VIDEO_ID_PATH = "/data"

    }
}
