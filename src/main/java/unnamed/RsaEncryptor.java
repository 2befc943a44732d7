/*
 * Encrypts a string with an RSA public key that is given as Base64 text. The key is decoded and
 * parsed as an X.509 encoded public key, then the UTF-8 bytes of the data are encrypted in chunks
 * of the cipher's block size. The encrypted chunks are joined into one array. Any exception is
 * logged and gives a null result.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    public static byte[] encryptWithRsa(String data, String publicKey) {
        byte[] result = null;
        ByteArrayOutputStream out = null;
        try {
            PublicKey pubKey = getPublicKey("RSA", publicKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, pubKey);
            byte[] buf = data.getBytes("UTF-8");
            int blockSize = cipher.getBlockSize();
            out = new ByteArrayOutputStream();
            // Encrypt the input one cipher block at a time
            for (int i = 0; i < buf.length; i += blockSize) {
                int len;
                // The last chunk takes whatever is left. With a block size of 100, 250 bytes are
                // encrypted as 100, 100 and 50. Empty data skips the loop and returns an empty
                // array.
                if (buf.length - i < blockSize) {
                    len = buf.length - i;
                } else {
                    len = blockSize;
                }
                out.write(cipher.doFinal(buf, i, len));
            }
            result = out.toByteArray();
        } catch (Exception e) {
            Logger2.logError(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.logError(e);
                }
            }
        }
        return result;
    }

    public static PublicKey getPublicKey(String algorithm, String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory kf = KeyFactory.getInstance(algorithm);
        // Unlike encryptWithRsa, this method passes parse failures to the caller as checked
        // exceptions.
        byte[] encoded = Base64Codec.decode(key);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(encoded);
        return kf.generatePublic(spec);
    }
}
