/*
 * Encrypts and decrypts strings with AES-GCM under a 256-bit AES key kept Base64-encoded in a
 * common secure preference. init must run before encrypt or decrypt: it loads or generates the
 * key, then checks it by decrypting a stored sample that must equal a fixed package string, and it
 * recreates the sample if none is stored. Ciphertext is Base64 of a random 12-byte IV followed by
 * the GCM output. Decryption also accepts input without that prefix by using the fixed gcmIv
 * instead. Failures are rethrown as GeneralSecurityException, and a key generated during a failed
 * init is deleted.
 */
package unnamed

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object JcaCipherHelper {
    /**
     * Its size sets the IV length for encryption and the prefix length split off during
     * decryption; its contents serve only for input that has no IV prefix.
     */
    private val gcmIv: ByteArray
    private val secureRandom = SecureRandom()
    private var setupDurationA: Long = 0
    private var setupDurationB: Long = 0

    /**
     * Set only by setCipherKey, so calling encrypt or decrypt before init fails with an
     * uninitialized-property exception, which handleException wraps in GeneralSecurityException.
     */
    private lateinit var cipherKey: SecretKey

    init {
        this.gcmIv = ByteArray(12)
    }

    /**
     * Clears the stored key by writing null, and logs any error instead of throwing, so this
     * cleanup cannot replace the exception that setCipherKey rethrows.
     */
    private fun deleteKey() {
        try {
            WpLogger.logVerbose("_JCA_INIT", "JCA init. deleteKey.")
            PropertyStore2.instance.setStringToCommonSecurePref("jca_pref_name", null)
        } catch (e: Exception) {
            WpLogger.logDebug("_JCA_INIT", "exception msg : " + e.message)
            WpLogger.logDebug("_JCA_INIT", WpLogger.stackTraceToString(e))
        }
    }

    private fun doDecrypt(enc: String?): String? {
        // Null and empty input are returned unchanged, without any Base64 or cipher work.
        if (enc == null || enc.isEmpty()) {
            return enc
        }
        var result: String? = null

        try {
            System.nanoTime()

            val encData = Base64.decode(enc, Base64.NO_WRAP)
            result = String(decryptBytes(encData), StandardCharsets.UTF_8)

            System.nanoTime()
        } catch (e: Exception) {
            WpLogger.logDebug("_JCA_DEC", "JCA Dec Len=" + enc.length + ", [" + enc + "] -> [" + result + "]")
            WpLogger.logDebug("_JCA_DEC", WpLogger.stackTraceToString(e))
            // handleException always throws, so the return below is reached only after a
            // successful decryption.
            handleException(e)
        }

        return result
    }

    private fun decryptBytes(encData: ByteArray): ByteArray {
        // The IV-prefixed layout is tried first and needs at least 12 IV bytes plus the 16-byte
        // tag; for example, an empty plaintext gives exactly 28 bytes.
        if (encData.size >= gcmIv.size + 16) {
            try {
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // The IV is taken from the first gcmIv.size bytes of encData, and the rest is the
                // ciphertext with its tag.
                cipher.init(Cipher.DECRYPT_MODE, cipherKey, GCMParameterSpec(128, encData, 0, gcmIv.size))
                return cipher.doFinal(encData, gcmIv.size, encData.size - gcmIv.size)
            } catch (e: AEADBadTagException) {
                // Data written without a leading IV
            }
        }
        // Used for input too short for the prefixed layout, or after a tag failure above: the
        // whole array is treated as ciphertext under the fixed gcmIv.
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, cipherKey, GCMParameterSpec(128, gcmIv))
        return cipher.doFinal(encData)
    }

    private fun doEncrypt(plain: String?): String? {
        if (plain == null || plain.isEmpty()) {
            return plain
        }
        var result: String? = null

        try {
            System.nanoTime()
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // A fresh random IV is made on each call, since reusing an IV with the same GCM key
            // weakens confidentiality.
            val iv = ByteArray(gcmIv.size)
            secureRandom.nextBytes(iv)
            cipher.init(Cipher.ENCRYPT_MODE, cipherKey, GCMParameterSpec(128, iv))

            // Kotlin's toByteArray defaults to UTF-8, which matches the UTF-8 decoding in
            // doDecrypt.
            val encData = cipher.doFinal(plain.toByteArray())
            // The IV goes in front of the ciphertext so that decryptBytes can split it off. For
            // example, a 5-byte string gives 12 + 5 + 16 = 33 bytes before Base64.
            result = Base64.encodeToString(iv + encData, Base64.NO_WRAP)
            System.nanoTime()
        } catch (e: Exception) {
            WpLogger.logDebug("_JCA_ENC", "JCA Enc Len=" + plain.length + " -> [" + result + "]")
            WpLogger.logDebug("_JCA_ENC", WpLogger.stackTraceToString(e))
            handleException(e)
        }

        return result
    }

    /**
     * Always throws: a GeneralSecurityException is rethrown unchanged, and any other exception is
     * wrapped in one.
     */
    private fun handleException(e: Exception) {
        if (e is GeneralSecurityException) {
            throw e
        } else {
            throw GeneralSecurityException(e)
        }
    }

    @Throws(GeneralSecurityException::class)
    @JvmStatic
    fun init() {
        // setCipherKey throws on failure, so the two durations are reset only after a successful
        // key setup.
        setCipherKey()
        setupDurationA = 0
        setupDurationB = 0
    }


    @Throws(GeneralSecurityException::class)
    private fun setCipherKey() {
        val start = System.nanoTime()

        var generated = false

        try {
            val cipherKeyStr = PropertyStore2.instance.getStringFromCommonSecurePref("jca_pref_name", "")

            // A stored key is reused. A missing or empty value leads to generating a new key and
            // saving it.
            if (!cipherKeyStr.isNullOrEmpty()) {
                WpLogger.logVerbose("_JCA_INIT", "JCA init. getKey.")
                val keyBytes = Base64.decode(cipherKeyStr, Base64.NO_WRAP)
                cipherKey = SecretKeySpec(keyBytes, "AES")
            } else {
                WpLogger.logVerbose("_JCA_INIT", "JCA init. generateKey.")
                generated = true

                val keyGen = KeyGenerator.getInstance("AES")
                keyGen.init(256)
                cipherKey = keyGen.generateKey()

                val keyBytes = Base64.encodeToString(cipherKey.encoded, Base64.NO_WRAP)
                PropertyStore2.instance.setStringToCommonSecurePref("jca_pref_name", keyBytes)

                // A new key gets a new sample at once, so the check below decrypts the sample that
                // was just written.
                storeKeyVerification()
            }

            // This check fails init with GeneralSecurityException unless the stored sample
            // decrypts to the fixed package string under the current key.
            PropertyStore2.instance.getStringFromCommonSecurePref("jca_sample", null).also { sample ->
                if (sample != null) {
                    val dec = doDecrypt(sample)
                    WpLogger.logAsVerbose("_JCA_INIT", "JCA init. [com.samsung.android.spay] -> [$sample] -> [$dec]")

                    if ("com.samsung.android.spay" != dec || sample.isEmpty()) {
                        WpLogger.logDebug("_JCA_INIT", "sample : com.samsung.android.spay, enc : $sample, dec : $dec")
                        throw GeneralSecurityException("Cannot verifying the key!!")
                    }
                } else {
                    WpLogger.logWarning("_JCA_INIT", "key verification sample from pref is null")
                    // A missing sample is recreated with the current key instead of failing init,
                    // so that key is accepted without a check.
                    storeKeyVerification()
                }
            }

            val durationNs = System.nanoTime() - start
            WpLogger.logAsVerbose("_JCA_INIT", "JCA init(ms)=${getFormattedTime(durationNs)}")
        } catch (e: Exception) {
            WpLogger.logDebug("_JCA_INIT", "exception msg : ${e.message}")
            WpLogger.logDebug("_JCA_INIT", WpLogger.stackTraceToString(e))
            // Only a key generated during this call is discarded again
            if (generated) deleteKey()
            throw e
        }
    }

    private fun storeKeyVerification() {
        val result = doEncrypt("com.samsung.android.spay")
        if (result == null || result.isEmpty()) {
            WpLogger.logDebug("_JCA_INIT", "invalid enc result - sample : com.samsung.android.spay, result : $result")
        }
        PropertyStore2.instance.setStringToCommonSecurePref("jca_sample", result)
    }


    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun decrypt(encrypted: String?): String? {
        return doDecrypt(encrypted)
    }

    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun encrypt(plain: String?): String? {
        return doEncrypt(plain)
    }

    /**
     * Converts nanoseconds to milliseconds with two decimals; for example, 1234567 ns gives
     * "1.23".
     */
    private fun getFormattedTime(timeNano: Long): String {
        val ms = timeNano.toDouble() / 1000000
        val formatted = String.format(Locale.KOREA, "%.2f", ms)
        return formatted
    }
}
