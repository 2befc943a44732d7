package unnamed;

import android.os.Debug;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short strings (preference values, keys, signatures) under a key bound to this app and
 * device: the key is derived from the caller's seed, the package name, the device certificate and
 * the device's unique id. The app initialises it once at start; initialize refuses to run with a
 * debugger attached (AD) or on a rooted device (RD), and every use before a successful
 * initialize fails with NO_INIT.
 */
public final class AccessKeyCrypto {
    public static final String TAG = "AccessKeyCrypto";
    public static final String TRANSFORMATION = "AES/GCM/NoPadding";
    public static final int IV_LENGTH = 12;
    public static final int TAG_BITS = 128;
    public static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    private static String packageName;
    private static String deviceCertificate;
    private static String uniqueId = "";
    private static boolean initialized;
    private static final SecureRandom random = new SecureRandom();

    private AccessKeyCrypto() {
    }

    /**
     * codePath and libDir name where the app runs from; they must be given but take no part in
     * the key, so values stored before an update stay readable after it.
     */
    public static synchronized void initialize(String codePath, String pkgName, String certificate, String libDir) {
        if (TextUtils.isEmpty(codePath) || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(certificate) || TextUtils.isEmpty(libDir)) {
            throw new CryptoException(CryptoException.INVALID_PARAM, "initialize: missing parameter");
        }
        if (Debug.isDebuggerConnected()) {
            throw new CryptoException(CryptoException.AD, "initialize: debugger attached");
        }
        for (String su : SU_PATHS) {
            if (new File(su).exists()) {
                throw new CryptoException(CryptoException.RD, "initialize: rooted device");
            }
        }
        packageName = pkgName;
        deviceCertificate = certificate;
        initialized = true;
    }

    public static synchronized void setUniqueId(String id) {
        if (!initialized) {
            throw new CryptoException(CryptoException.NO_INIT, "setUniqueId: not initialized");
        }
        uniqueId = id != null ? id : "";
    }

    /**
     * Base64 of a fresh IV followed by the ciphertext of plain.
     */
    public static String encrypt(String seed, String plain) {
        if (seed == null || plain == null) {
            throw new CryptoException(CryptoException.INVALID_PARAM, "encrypt: null parameter");
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyFor(seed), new GCMParameterSpec(TAG_BITS, iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(CryptoException.NATIVE, "encrypt: " + e.getMessage(), e);
        }
    }

    /**
     * The text encrypt gave for the same seed; an empty input gives "". Text that was not made by
     * encrypt with this seed on this device fails.
     */
    public static String decrypt(String seed, String encrypted) {
        if (seed == null || encrypted == null) {
            throw new CryptoException(CryptoException.INVALID_PARAM, "decrypt: null parameter");
        }
        if (encrypted.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                throw new CryptoException(CryptoException.INVALID_PARAM, "decrypt: input too short");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyFor(seed), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new CryptoException(CryptoException.INVALID_PARAM, "decrypt: not base64", e);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(CryptoException.NATIVE, "decrypt: " + e.getMessage(), e);
        }
    }

    /**
     * decrypt, for values written under an explicit seed (e.g. during data migration).
     */
    public static String decryptWithSeed(String seed, String encrypted) {
        return decrypt(seed, encrypted);
    }

    private static synchronized SecretKeySpec keyFor(String seed) throws GeneralSecurityException {
        if (!initialized) {
            throw new CryptoException(CryptoException.NO_INIT, "not initialized");
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        String material = seed + "|" + packageName + "|" + deviceCertificate + "|" + uniqueId;
        return new SecretKeySpec(digest.digest(material.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
