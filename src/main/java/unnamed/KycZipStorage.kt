/*
 * Writes a KYC zip, from a stream or a byte array, to a file named after its UUID in the given
 * folder and returns that file's URI.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URI
import java.util.UUID

class KycZipStorage(private val zipFilesFolder: File) {
    @Throws(KycErrors.SaveError::class, KycErrors.ZipTooLarge::class)
    fun saveZip(inputStream: InputStream, zipUuid: UUID): URI {
        val zipFile = File(zipFilesFolder, "kyc${zipUuid}.zip")
        try {
            FileOutputStream(zipFile).use {
                inputStream.copyTo(it)
            }

                                                // Checked only after the whole stream has been
                                                // written, against the file's final length.
                                                if (zipFile.length() > MAX_ZIP_SIZE) {
                throw KycErrors.ZipTooLarge
            }

                                    return zipFile.toURI()
        }
        catch (e: IOException) {
                        // Removes the partly written file before reporting SaveError; the
                        // IOException itself is not passed on.
                        zipFile.delete()
                                    throw KycErrors.SaveError
        }
    }

                /**
                 * Byte-array overload; when no UUID is given, each call writes under a new random
                 * file name.
                 */
                @Throws(KycErrors.SaveError::class, KycErrors.ZipTooLarge::class)
                fun saveZip(data: ByteArray, zipUuid: UUID = UUID.randomUUID()) = saveZip(data.inputStream(), zipUuid)

    companion object {
        // 200 MiB
        private const val MAX_ZIP_SIZE = 209715200L
    }
}
