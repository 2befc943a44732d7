/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the server's
 * side of the end-to-end encryption of request and response bodies. The server has its own EC key
 * pair (P-256) and IV parameter; at app initialization it takes the app's public key ("cpk") and
 * gives its public key ("spuk", X.509, Base64) and the IV parameter ("ivParam"). Both sides agree
 * on a secret by ECDH; SHA-256 of the secret and the IV parameter is the AES-256 key; a body is
 * AES-GCM under a 12-byte nonce, sent as Base64(nonce + ciphertext).
 */
package stubserver;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class E2eSession {
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SecureRandom random = new SecureRandom();
    private final KeyPair serverKeys;
    private final String ivParam;
    private volatile String clientPublicKey = "";

    E2eSession() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), random);
            serverKeys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("no EC key pair: " + e, e);
        }
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        StringBuilder hex = new StringBuilder();
        for (byte b : iv) {
            hex.append(String.format("%02x", b));
        }
        ivParam = hex.toString();
    }

    /** Takes the app's public key from its initialization. */
    void clientInitialized(String cpk) {
        clientPublicKey = cpk == null ? "" : cpk;
    }

    boolean hasClientKey() {
        return !clientPublicKey.isEmpty();
    }

    String serverPublicKey() {
        return Base64.getEncoder().encodeToString(serverKeys.getPublic().getEncoded());
    }

    String ivParam() {
        return ivParam;
    }

    private SecretKeySpec key() throws GeneralSecurityException {
        PublicKey client = KeyFactory.getInstance("EC")
                .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(clientPublicKey)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(serverKeys.getPrivate());
        agreement.doPhase(client, true);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(agreement.generateSecret());
        digest.update(ivParam.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest.digest(), "AES");
    }

    /** The plain body, or null when it cannot be decrypted (no app key yet, or a wrong key). */
    String decrypt(String encData) {
        if (clientPublicKey.isEmpty()) {
            return null;
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(encData);
            if (data.length <= NONCE_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, data, 0, NONCE_LENGTH));
            return new String(cipher.doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    String encrypt(String plain) {
        try {
            byte[] nonce = new byte[NONCE_LENGTH];
            random.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, nonce));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(nonce.length + encrypted.length)
                    .put(nonce).put(encrypted).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot encrypt the answer: " + e, e);
        }
    }
}
