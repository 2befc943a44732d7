/*
 * Encrypts and decrypts strings with an AES-GCM key kept in the Android keystore, producing Base64
 * text that holds the IV followed by the ciphertext. init must run before encrypt or decrypt. It
 * loads the key under a fixed alias, or generates one, checks it against an encrypted sample
 * stored in a preference, and builds the thread pool. encrypt and decrypt run doEncrypt and
 * doDecrypt on that pool and block until they finish, reporting failures as
 * GeneralSecurityException.
 */
package unnamed

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.ProviderException
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object KeystoreCipher {

    // AndroidKeyStore secret key for cipher
    lateinit var cipherKey: SecretKey

    var operationCount = 0L
    var failureCount = 0L

    // thread pool executor for cipher
    lateinit var executor: ThreadPoolExecutor

    @JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun init() {
        setCipherKey()
        operationCount = 0L
        failureCount = 0L
        // There are 20 threads and the queue holds 20 tasks, so with 20 tasks running and 20
        // waiting, submit rejects the next one, and runCipherOperation wraps that rejection in a
        // GeneralSecurityException.
        executor = ThreadPoolExecutor(20, 20, 1, TimeUnit.SECONDS, LinkedBlockingQueue(20))
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    private fun setCipherKey() {
        // Records whether this call created the key, so the catch below deletes only a key it
        // generated itself and leaves an existing one in place.
        var isGenerateKey = false

        try {
            val start = System.nanoTime()

            // A KeyStore must be loaded before it is queried, and the Android keystore takes null
            // here.
            val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

            if (ks.containsAlias(CIPHER_KEY_ALIAS)) {
                WpLogger.logVerbose(TAG_AKS_INIT, "AKS init. getKey.")
                cipherKey = ks.getKey(CIPHER_KEY_ALIAS, null) as SecretKey
            } else {
                isGenerateKey = true
                WpLogger.logVerbose(TAG_AKS_INIT, "AKS init. generateKey.")
                val kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

                // GCM with no padding matches the "AES/GCM/NoPadding" transformation used by
                // doEncrypt and doDecrypt.
                kg.init(KeyGenParameterSpec.Builder(
                    CIPHER_KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build())

                cipherKey = kg.generateKey()

                // store the sample for the new key
                storeKeyVerification()
            }

            // do the key verification
            PropertyStore2.instance.getStringFromCommonSecurePref(AKS_SAMPLE_KEY, null).also {
                // With no stored sample, a new one is written with the current key. Otherwise the
                // sample must decrypt back to the plain text, or verifyKey throws. A freshly
                // generated key has just stored its sample, so it is verified at once.
                if (it == null) {
                    WpLogger.logWarning(TAG_AKS_INIT, "key verification sample from pref is null")
                    storeKeyVerification()
                } else {
                    verifyKey(it)
                }
            }


            val finish = System.nanoTime()
            WpLogger.logAsVerbose(TAG_AKS_INIT, "AKS init(ms)=${getFormattedTime(finish - start)}")

        } catch (e: Exception) {
            // Every failure is logged and then rethrown, after deleting the key if this call
            // generated it.
            WpLogger.logDebug(TAG_AKS_INIT, "exception msg : " + e.message)
            WpLogger.logDebug(TAG_AKS_INIT, getStackTraceString(e))

            if (isGenerateKey) {
                deleteKey()
            }

            // just re-throw the original
            throw e
        }
    }

    private fun storeKeyVerification() {
        val sampleInput = "com.example.wallet"
        doEncrypt(sampleInput).also {
            // A null or empty result is still stored, and the next verifyKey then rejects it
            // because enc is empty.
            if (it.isNullOrEmpty()) {
                WpLogger.logDebug(TAG_AKS_INIT, "AKS init. invalid enc result - sample : $sampleInput, result : $it")
            }

            PropertyStore2.instance.setStringToCommonSecurePref(AKS_SAMPLE_KEY, it)

            WpLogger.logVerbose(TAG_AKS_INIT, "AKS init. Store key verification")
        }
    }

    @Throws(GeneralSecurityException::class)
    private fun verifyKey(enc : String?) {
        val sample = "com.example.wallet"
        val dec = doDecrypt(enc)

        WpLogger.logAsVerbose(TAG_AKS_INIT, "AKS init. [$sample] -> [$enc] -> [$dec]")

        // Verification fails if the round trip changes the text or if either side is null or
        // empty.
        if (sample != dec || enc.isNullOrEmpty() || dec.isNullOrEmpty()) {
            WpLogger.logDebug(TAG_AKS_INIT, "sample : $sample, enc : $enc, dec : $dec")
            throw GeneralSecurityException("Cannot verifying the key!!")
        }

        WpLogger.logVerbose(TAG_AKS_INIT, "AKS init. Complete key verification")
    }

    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun encrypt(str: String?) : String? {
        return runCipherOperation {
            doEncrypt(str)
        }
    }

    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun decrypt(str: String?) : String? {
        return runCipherOperation {
            doDecrypt(str)
        }
    }


    private fun doEncrypt(str: String?) : String? {
        // Null or empty input is returned unchanged without touching the cipher, so encrypt("")
        // returns "".
        if (str.isNullOrEmpty()) {
            return str
        }

        var result: String? = null

        try {
            val c = Cipher.getInstance("AES/GCM/NoPadding")
            // No IV is passed, so the cipher creates a new one on each call, and it is read back
            // after doFinal.
            c.init(Cipher.ENCRYPT_MODE, cipherKey)

            val ciphertext = c.doFinal(str.toByteArray(Charsets.UTF_8))

            // output is the IV followed by the ciphertext
            val iv = c.iv
            // For example, a 12-byte IV and 5 bytes of input with a 16-byte GCM tag give 12 + 21 =
            // 33 bytes before Base64.
            val combined = ByteArray(iv.size + ciphertext.size)
            System.arraycopy(iv, 0, combined, 0, iv.size)
            System.arraycopy(ciphertext, 0, combined, iv.size, ciphertext.size)

            result = Base64.encodeToString(combined, Base64.NO_WRAP)

            return result
        } catch (e: Exception) {
            WpLogger.logDebug(TAG_AKS_ENC, "AKS Enc Len=${str.length} -> [$result]")
            WpLogger.logDebug(TAG_AKS_ENC, getStackTraceString(e))
            // handleException rethrows everything except a keystore connection error. For that
            // error it reloads the key, and this method returns null.
            handleException(e)
        }

        return result
    }

    private fun doDecrypt(str: String?) : String? {
        if (str.isNullOrEmpty()) {
            return str
        }

        var result: String? = null

        try {
            // Expects the layout written by doEncrypt, with the IV in the first 12 bytes.
            val cipherBytes = Base64.decode(str, Base64.NO_WRAP)

            // the first 12 bytes are the IV
            val iv = cipherBytes.copyOfRange(0, 12)

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, cipherKey, GCMParameterSpec(128, iv))
            // Decrypts everything after the IV, so 33 decoded bytes give 21 bytes of ciphertext
            // plus tag. A tag mismatch makes doFinal throw.
            result = String(cipher.doFinal(cipherBytes, 12, cipherBytes.size - 12), StandardCharsets.UTF_8)

            return result
        } catch (e: Exception) {
            WpLogger.logDebug(TAG_AKS_DEC, "AKS Dec Len=${str.length}, [$str] -> [$result]")
            WpLogger.logDebug(TAG_AKS_DEC, getStackTraceString(e))
            handleException(e)
        }

        return result
    }

    /**
     * Errors are only logged, so the exception that setCipherKey rethrows stays the original one.
     */
    private fun deleteKey() {
        try {
            WpLogger.logVerbose(TAG_AKS_INIT, "AKS init. deleteKey.")
            KeyStore.getInstance("AndroidKeyStore").apply {
                load(null)
                deleteEntry(CIPHER_KEY_ALIAS)
            }
        } catch (e: Exception) {
            WpLogger.logDebug(TAG_AKS_INIT, "exception msg : ${e.message}")
            WpLogger.logDebug(TAG_AKS_INIT, getStackTraceString(e))
        }
    }

    private fun handleException(e: Exception) {
        // The connection error is recognised by the text of the exception. Only that case is
        // recovered by reloading the key.
        if (e is ProviderException &&
            e.toString().contains("android.security.keystore.KeyStoreConnectException")
        ) {
            refreshKeyInstance()
        } else {
            throw e
        }
    }

    /**
     * Reloads the existing key without generating a new one. If this fails, the failure is only
     * logged and cipherKey keeps its previous value.
     */
    private fun refreshKeyInstance() {
        try {
            WpLogger.logVerbose(TAG_AKS_INIT, "Refresh key instance.")
            KeyStore.getInstance("AndroidKeyStore").apply {
                load(null)
                cipherKey = getKey(CIPHER_KEY_ALIAS, null) as SecretKey
            }
        } catch (e: Exception) {
            WpLogger.logDebug(TAG_AKS_INIT, "exception msg : ${e.message}")
            WpLogger.logDebug(TAG_AKS_INIT, getStackTraceString(e))
        }
    }

    private fun getFormattedTime(time: Long): String {
        // Converts nanoseconds to milliseconds with two decimals, so 1_234_567 ns gives "1.23".
        return String.format(Locale.KOREA, "%.2f", (time.toDouble() / 1_000_000))
    }

    private fun getStackTraceString(ex : Exception) : String {
        var exceptionStr = ""

        try {
            // Uses frame 4 of the current thread's stack and cuts the last four characters from
            // its file name. Any failure here falls back to WpLogger's stack trace.
            val callerStackTrace = Thread.currentThread().stackTrace[4]

            exceptionStr = ex.toString() +
                    " [" +
                    callerStackTrace.fileName.substring(0, callerStackTrace.fileName.length - 4) +
                    callerStackTrace.methodName +
                    "()" +
                    " #" +
                    callerStackTrace.lineNumber +
                    "]"

        } catch (e: Exception) {
            exceptionStr = WpLogger.getStackTraceString(ex)
        }

        return exceptionStr
    }

    /**
     * The calling thread blocks in task.get. A failure inside the block arrives as an
     * ExecutionException, which is wrapped again, so the cipher's own exception is two causes
     * deep.
     */
    private fun runCipherOperation(cipherBlock : () -> String?) : String? {
        try {
            val task = executor.submit(Callable { cipherBlock() })

            return task.get()
        } catch (e: Exception) {
            if (e is GeneralSecurityException) {
                throw e
            } else {
                throw GeneralSecurityException(e)
            }
        }
    }

    private const val TAG_AKS_INIT = "_AKS_INIT"
    private const val TAG_AKS_ENC = "_AKS_ENC"
    private const val TAG_AKS_DEC = "_AKS_DEC"

    /**
     * Alias shared by setCipherKey, deleteKey and refreshKeyInstance.
     */
    private const val CIPHER_KEY_ALIAS = "wb_base"

    // preference key of the encrypted sample used for key verification
    private const val AKS_SAMPLE_KEY = "aks_sample"
}
