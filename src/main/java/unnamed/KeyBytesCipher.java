/*
 * A WhiteBoxCipher whose factory hook builds a ChaCha20LibSodium engine from the given bytes and
 * int; the constructor passes its key bytes to the superclass.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

public final class KeyBytesCipher extends WhiteBoxCipher {
    public KeyBytesCipher(byte[] bArr) throws GeneralSecurityException {
        super(bArr);
    }

    @Override // unnamed.WhiteBoxCipher
    public ChaCha20Engine createCipher(byte[] bArr, int i) throws InvalidKeyException {
        return new ChaCha20LibSodium(bArr, i);
    }
}
