/*
 * Encrypts with a fresh random 24-byte nonce on every call and prepends it, so decrypt can split
 * the nonce back off and pass the rest to the engine.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Output layout: 24-byte nonce, then the ciphertext with its 16-byte tag.
 */
public final class XChaCha20Poly1305Cipher implements SymmetricCipher {
    public final NonceCipherEngine engine;

    public XChaCha20Poly1305Cipher(byte[] key) throws GeneralSecurityException {
        this.engine = new NonceCipherEngine(key);
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        // Sized exactly for nonce, plaintext and tag; the engine writes after the 24 nonce bytes
        // already put.
        ByteBuffer out = ByteBuffer.allocate(plaintext.length + 24 + 16);
        byte[] nonce = SecureRandoms.randomBytes(24);
        out.put(nonce);
        engine.encrypt(out, nonce, plaintext, associatedData);
        return out.array();
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        // 40 is 24 nonce bytes plus the 16-byte tag, which is the output length for an empty
        // plaintext.
        if (ciphertext.length < 40) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        // Get the nonce.
        byte[] subkeyNonce = Arrays.copyOf(ciphertext, 24);
        ByteBuffer in = ByteBuffer.wrap(ciphertext, 24, ciphertext.length - 24);
        // Decrypt.
        return engine.decrypt(in, subkeyNonce, associatedData);
    }
}
