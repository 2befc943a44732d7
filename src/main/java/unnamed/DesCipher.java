/*
 * Encrypts and decrypts with triple DES in CBC mode with PKCS5 padding. The string methods add a
 * Base64 layer over the byte methods. Every method catches all exceptions and returns null, so a
 * bad key, bad IV or bad input shows up only as a null result. Key bytes come from the string's
 * default-charset encoding, and the IV bytes come from CipherIvUtil.buildIv for the cipher in use.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    /**
     * Not final: all four methods read it on each call, so changing it changes the transformation
     * they ask Cipher.getInstance for.
     */
    public static String ALGORITHM = "DESede/CBC/PKCS5Padding";

    public static String encrypt(String srcKeyString, String srcString, String iv) {
        String encryptString = null;
        try {
            // Plain text is turned into bytes with the platform default charset, and decrypt turns
            // bytes back the same way, so both ends must use the same charset.
            encryptString = Base64Codec.encode(encryptBytes(srcKeyString, srcString.getBytes(), iv));
        } catch (Exception e) {
        }
        return encryptString;
    }

    public static String decrypt(String srcKeyString, String srcString, String iv) {
        String decryptString = null;
        try {
            decryptString = new String(decryptBytes(srcKeyString, Base64Codec.decode(srcString), iv));
        } catch (Exception e) {
        }
        return decryptString;
    }

    public static byte[] encryptBytes(String srcKeyString, byte[] srcBytes, String iv) {
        byte[] encryptedBytes = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(srcKeyString.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // Mode 1 is Cipher.ENCRYPT_MODE. decryptBytes uses 2, Cipher.DECRYPT_MODE, with the
            // same key and IV construction, so both sides must pass the same key string and iv
            // string.
            cipher.init(1, keySpec, new IvParameterSpec(CipherIvUtil.buildIv(cipher, iv)));
            encryptedBytes = cipher.doFinal(srcBytes);
        } catch (Exception e) {
        }
        return encryptedBytes;
    }

    public static byte[] decryptBytes(String srcKeyString, byte[] srcBytes, String iv) {
        byte[] decoded = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(srcKeyString.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(2, keySpec, new IvParameterSpec(CipherIvUtil.buildIv(cipher, iv)));
            decoded = cipher.doFinal(srcBytes);
        } catch (Exception e) {
        }
        return decoded;
    }
}
