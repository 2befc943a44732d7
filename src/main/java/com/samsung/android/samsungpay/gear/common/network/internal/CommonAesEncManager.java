package com.samsung.android.samsungpay.gear.common.network.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.WpLogger;

/**
 * End-to-end encryption of request and response bodies with the app's service.
 * The app has an EC key pair (P-256, kept in its private preferences; the public key goes to the
 * service as "cpk"), the service has its public key (SPUK). Both sides agree on a secret by ECDH;
 * SHA-256 of the secret and the salt (the service's IV parameter) is the AES-256 key. A body is
 * encrypted with AES-GCM under a random 12-byte nonce and sent as Base64(nonce + ciphertext).
 */
public class CommonAesEncManager {
    private static final String TAG = "CommonAesEncManager";
    private static final String PREF_FILE = "e2e_keys";
    private static final String KEY_PRIVATE = "client_private_key";
    private static final String KEY_PUBLIC = "client_public_key";
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static CommonAesEncManager instance;
    private final SecureRandom random = new SecureRandom();

    public static synchronized CommonAesEncManager getInstance() {
        if (instance == null) {
            instance = new CommonAesEncManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return MediatorHolder.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /** Creates the key pair on first use. */
    private synchronized void ensureKeyPair() {
        SharedPreferences prefs = prefs();
        if (prefs.contains(KEY_PRIVATE) && prefs.contains(KEY_PUBLIC)) {
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), random);
            KeyPair pair = generator.generateKeyPair();
            prefs.edit()
                    .putString(KEY_PRIVATE, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
                    .putString(KEY_PUBLIC, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                    .commit();
        } catch (GeneralSecurityException e) {
            WpLogger.logWarning(TAG, "key pair not created: " + e);
        }
    }

    /** The app's private key (PKCS#8, Base64), with which bodies are encrypted. */
    public String getClientPrivateKey() {
        ensureKeyPair();
        return prefs().getString(KEY_PRIVATE, "");
    }

    /** The app's public key (X.509, Base64), offered to the service at init. */
    public String getClientPublicKeyCandidate() {
        ensureKeyPair();
        return prefs().getString(KEY_PUBLIC, "");
    }

    private static SecretKeySpec deriveKey(String clientPrivateKey, String serverPublicKey, String salt)
            throws GeneralSecurityException {
        KeyFactory factory = KeyFactory.getInstance("EC");
        PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(clientPrivateKey, Base64.DEFAULT)));
        PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(serverPublicKey, Base64.DEFAULT)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey);
        agreement.doPhase(publicKey, true);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(agreement.generateSecret());
        if (!TextUtils.isEmpty(salt)) {
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
        }
        return new SecretKeySpec(digest.digest(), "AES");
    }

    /**
     * Encrypts the body for the service; "" when a key is missing or invalid (the body is then
     * not sent in the clear).
     */
    public String doEnc(byte[] plain, String clientPrivateKey, String serverPublicKey, String salt) {
        if (plain == null || TextUtils.isEmpty(clientPrivateKey) || TextUtils.isEmpty(serverPublicKey)) {
            WpLogger.logWarning(TAG, "doEnc: missing key");
            return "";
        }
        try {
            byte[] nonce = new byte[NONCE_LENGTH];
            random.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, deriveKey(clientPrivateKey, serverPublicKey, salt),
                    new GCMParameterSpec(TAG_BITS, nonce));
            byte[] encrypted = cipher.doFinal(plain);
            ByteBuffer out = ByteBuffer.allocate(nonce.length + encrypted.length);
            out.put(nonce).put(encrypted);
            return Base64.encodeToString(out.array(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            WpLogger.logWarning(TAG, "doEnc failed: " + e);
            return "";
        }
    }

    /** Decrypts a body of the service; "" when it cannot be decrypted. */
    public String doDec(String encrypted, String clientPrivateKey, String serverPublicKey, String salt) {
        if (TextUtils.isEmpty(encrypted) || TextUtils.isEmpty(clientPrivateKey) || TextUtils.isEmpty(serverPublicKey)) {
            WpLogger.logWarning(TAG, "doDec: missing data or key");
            return "";
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
            if (data.length <= NONCE_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, deriveKey(clientPrivateKey, serverPublicKey, salt),
                    new GCMParameterSpec(TAG_BITS, data, 0, NONCE_LENGTH));
            byte[] plain = cipher.doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            WpLogger.logWarning(TAG, "doDec failed: " + e);
            return "";
        }
    }
}
